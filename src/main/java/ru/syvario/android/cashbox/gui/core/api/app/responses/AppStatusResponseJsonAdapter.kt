/*
 * Reads and writes AppStatusResponse as a JSON object with ten snake_case keys, using per-type
 * adapters obtained once from the Moshi instance. fromJson matches each key by its position in
 * options, keeps the value in a local variable and clears one mask bit for each key it sees,
 * skipping unknown keys. If every key was present it calls the constructor directly; otherwise a
 * reflected constructor that takes the mask fills in property defaults for the missing keys.
 * toJson writes all ten keys back in the same order and spelling.
 */
package ru.syvario.android.cashbox.gui.core.api.app.responses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import ru.syvario.android.cashbox.gui.core.api.app.entities.AppCompatibility
import java.lang.reflect.Constructor

class AppStatusResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AppStatusResponse>() {
  /**
   * Key order here fixes the index selectName returns, so every when branch below depends on it;
   * the last key must stay spelled capatibility to match both the incoming JSON and toJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("app_version", "owner_id",
      "pos_id", "login", "is_offline", "references_update_status_code",
      "references_update_status_description", "not_uploaded_events", "current_upload_error",
      "capatibility")

  /**
   * One adapter serves all six String-typed keys; the name argument only labels the lookup and
   * does not tie it to appVersion.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "appVersion")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
      emptySet(), "isOffline")

  /**
   * Boxed Int type, so a JSON null is accepted for references_update_status_code, the only key
   * here allowed to be null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
      emptySet(), "updateStatusCode")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
      "notUploadedEvents")

  private val appCompatibilityAdapter: JsonAdapter<AppCompatibility> =
      moshi.adapter<AppCompatibility>(AppCompatibility::class.java, emptySet(), "compatibility")

  /**
   * Caches the reflected constructor after the first partial object; Volatile makes the stored
   * reference visible across threads, and two threads racing on the first lookup each just store
   * an equivalent constructor.
   */
  @Volatile
  private var constructorRef: Constructor<AppStatusResponse>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("AppStatusResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): AppStatusResponse {
    var appVersion: String? = null
    var ownerId: String? = null
    var posId: String? = null
    var login: String? = null
    // These starting values are placeholders: for an absent key the mask bit stays set, and the
    // constructor uses the property default instead of the passed value.
    var isOffline: Boolean? = false
    var updateStatusCode: Int? = null
    var statusCodeDescription: String? = null
    var notUploadedEvents: Int? = 0
    var uploadError: String? = null
    // Each bit set means the matching field was absent and takes its default value
    var mask = -1
    var compatibility: AppCompatibility? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for a required key throws instead of being stored.
          appVersion = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("appVersion", "app_version", reader)
          mask = mask and 0b0000000001.inv()
        }
        1 -> {
          ownerId = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("ownerId", "owner_id", reader)
          mask = mask and 0b0000000010.inv()
        }
        2 -> {
          posId = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("posId", "pos_id", reader)
          mask = mask and 0b0000000100.inv()
        }
        3 -> {
          login = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("login", "login", reader)
          mask = mask and 0b0000001000.inv()
        }
        4 -> {
          isOffline = booleanAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("isOffline", "is_offline", reader)
          mask = mask and 0b0000010000.inv()
        }
        5 -> {
          // A null here is kept and still counts as present, clearing its bit.
          updateStatusCode = nullableIntAdapter.fromJson(reader)
          mask = mask and 0b0000100000.inv()
        }
        6 -> {
          statusCodeDescription = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("statusCodeDescription",
                  "references_update_status_description", reader)
          mask = mask and 0b0001000000.inv()
        }
        7 -> {
          notUploadedEvents = intAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("notUploadedEvents", "not_uploaded_events",
                  reader)
          mask = mask and 0b0010000000.inv()
        }
        8 -> {
          uploadError = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("uploadError", "current_upload_error", reader)
          mask = mask and 0b0100000000.inv()
        }
        9 -> {
          compatibility = appCompatibilityAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("compatibility", "capatibility", reader)
          mask = mask and 0b1000000000.inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All ten low bits cleared means every key arrived; if only is_offline was missing, bit
    // 0b0000010000 stays set, the comparison fails and the reflected path runs.
    return if (mask == 0b1111111111.inv().toInt()) {
      AppStatusResponse(
          appVersion = appVersion!!,
          ownerId = ownerId!!,
          posId = posId!!,
          login = login!!,
          isOffline = isOffline!!,
          updateStatusCode = updateStatusCode,
          statusCodeDescription = statusCodeDescription!!,
          notUploadedEvents = notUploadedEvents!!,
          uploadError = uploadError!!,
          compatibility = compatibility!!
      )
    } else {
      // The parameter list mirrors the ten properties followed by the Int mask and the marker
      // type, so it must change in step with AppStatusResponse.
      val localConstructor: Constructor<AppStatusResponse> = this.constructorRef ?:
      AppStatusResponse::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
          Int::class.javaObjectType, String::class.java, Int::class.java, String::class.java,
          AppCompatibility::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
          }
      // Each bit set in the mask selects that parameter's default; the trailing null fills the
      // marker slot.
      localConstructor.newInstance(appVersion, ownerId, posId, login, isOffline,
          updateStatusCode, statusCodeDescription, notUploadedEvents, uploadError, compatibility,
          mask, null)
    }
  }

  /**
   * Writes every key, even when it holds its default, using the names in options so the output
   * reads back through fromJson.
   */
  override fun toJson(writer: JsonWriter, value_: AppStatusResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("app_version")
    stringAdapter.toJson(writer, value_.appVersion)
    writer.name("owner_id")
    stringAdapter.toJson(writer, value_.ownerId)
    writer.name("pos_id")
    stringAdapter.toJson(writer, value_.posId)
    writer.name("login")
    stringAdapter.toJson(writer, value_.login)
    writer.name("is_offline")
    booleanAdapter.toJson(writer, value_.isOffline)
    writer.name("references_update_status_code")
    nullableIntAdapter.toJson(writer, value_.updateStatusCode)
    writer.name("references_update_status_description")
    stringAdapter.toJson(writer, value_.statusCodeDescription)
    writer.name("not_uploaded_events")
    intAdapter.toJson(writer, value_.notUploadedEvents)
    writer.name("current_upload_error")
    stringAdapter.toJson(writer, value_.uploadError)
    writer.name("capatibility")
    appCompatibilityAdapter.toJson(writer, value_.compatibility)
    writer.endObject()
  }
}
