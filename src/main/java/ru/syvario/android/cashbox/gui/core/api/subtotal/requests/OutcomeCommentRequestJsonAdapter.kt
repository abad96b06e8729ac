/*
 * Converts OutcomeCommentRequest to and from a JSON object with the keys description, pos_id, uid
 * and outcome, using Moshi. The constructor fetches one child adapter per field type from the
 * given Moshi and keeps it for every later call. fromJson reads keys in any order and tracks in a
 * bit mask whether outcome was seen. It then calls either the primary constructor or a reflective
 * defaults constructor, which it caches in constructorRef. toJson writes the same four keys in a
 * fixed order.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.requests

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class OutcomeCommentRequestJsonAdapter(moshi: Moshi) : JsonAdapter<OutcomeCommentRequest>() {
  /**
   * selectName returns the position of a name in this list, so this order fixes the branch indices
   * 0 to 3 in fromJson; reordering the names without updating the branches would route values into
   * the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("description", "pos_id", "uid",
      "outcome")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "text")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "posId")

  private val outcomeCommentDocumentAdapter: JsonAdapter<OutcomeCommentDocument> =
      moshi.adapter(OutcomeCommentDocument::class.java, emptySet(), "document")

  /**
   * Holds the defaults constructor once it has been looked up, so later reads skip the reflective
   * lookup; Volatile makes a cached value written by one thread visible to others.
   */
  @Volatile
  private var constructorRef: Constructor<OutcomeCommentRequest>? = null

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("OutcomeCommentRequest").append(')') }

  override fun fromJson(reader: JsonReader): OutcomeCommentRequest? {
    reader.beginObject()
    var text: String? = null
    var posId: Long? = null
    var uid: String? = null
    var document: OutcomeCommentDocument? = null
    // All bits set means no defaulted parameter has been supplied yet; bit 3 stands for document,
    // the fourth constructor parameter, and is cleared once outcome is read.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A description that is present but null fails here with unexpectedNull, while an absent
          // one fails only after the loop with missingProperty; the same split holds for pos_id,
          // uid and outcome.
          text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text",
              "description", reader)
        }
        1 -> {
          posId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("posId", "pos_id",
              reader)
        }
        2 -> {
          uid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid", "uid", reader)
        }
        3 -> {
          document = outcomeCommentDocumentAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("document", "outcome", reader)
          // $mask = $mask and (1 shl 3).inv()
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only reading outcome clears exactly bit 3, e.g. -1 and 0xfffffff7 gives 0xfffffff7, which
    // selects the direct call; without outcome the mask stays -1 and the defaults path runs.
    if (mask0 == 0xfffffff7.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return OutcomeCommentRequest(
          text = text ?: throw Util.missingProperty("text", "description", reader),
          posId = posId ?: throw Util.missingProperty("posId", "pos_id", reader),
          uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
          document = document as OutcomeCommentDocument
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<OutcomeCommentRequest> =
          this.constructorRef ?: OutcomeCommentRequest::class.java.getDeclaredConstructor(String::class.java,
          Long::class.javaPrimitiveType, String::class.java, OutcomeCommentDocument::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // The mask tells this constructor which parameters to take from their declared defaults;
      // document is passed as null here and its default is used because bit 3 is still set.
      return localConstructor.newInstance(
          text ?: throw Util.missingProperty("text", "description", reader),
          posId ?: throw Util.missingProperty("posId", "pos_id", reader),
          uid ?: throw Util.missingProperty("uid", "uid", reader),
          document,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: OutcomeCommentRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Writes all four keys every time, in the order description, pos_id, uid, outcome, whatever
    // order they were read in.
    writer.beginObject()
    writer.name("description")
    stringAdapter.toJson(writer, value_.text)
    writer.name("pos_id")
    longAdapter.toJson(writer, value_.posId)
    writer.name("uid")
    stringAdapter.toJson(writer, value_.uid)
    writer.name("outcome")
    outcomeCommentDocumentAdapter.toJson(writer, value_.document)
    writer.endObject()
  }
}
