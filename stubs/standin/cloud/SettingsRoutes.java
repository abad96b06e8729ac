/*
 * Stand-in for the autoprint calls of the cloud REST server behind the app's SubtotalAPI
 * (OutcomeService.getAutoprintTasks and markOutcomePrinted; the real server can't be had): the
 * paid sales not yet printed on a register are listed by OutcomeRoutes.list; a sale the app has
 * printed is marked so here.
 */
package standin.cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.cloud.CloudStore.Outcome;
import standin.cloud.Router.Call;
import standin.cloud.Router.Fail;

final class SettingsRoutes {

    static void register(Router r) {
        r.auth("POST", "/{owner}/store/outcomeedit{outcome}/printed_on_fr", SettingsRoutes::markPrinted);
    }

    /** MarkOutcomePrintedResponse {success: 1}: the sale is printed on the register from now. */
    static JsonElement markPrinted(Call c) {
        Outcome o = OutcomeRoutes.find(c, c.params.get("outcome"), null);
        if (o == null) throw new Fail(404, "Документ не найден", "Продажа " + c.params.get("outcome") + " не найдена");
        o.printed = true;
        JsonObject answer = new JsonObject();
        answer.addProperty("success", 1);
        return answer;
    }
}
