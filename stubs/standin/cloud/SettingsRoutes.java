/*
 * Stand-in for the autoprint calls of the cloud REST server behind the app's SubtotalAPI
 * (OutcomeService.getAutoprintTasks and markOutcomePrinted; the real server can't be had): the
 * paid sales not yet printed on a register are listed by OutcomeRoutes.list, which answers
 * "waiting" (see waiting) while a payment of the owner's documents is not yet confirmed by its bank;
 * a sale the app has printed is marked so here.
 */
package standin.cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.cloud.CloudStore.Outcome;
import standin.cloud.CloudStore.Sale;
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

    /**
     * AutoprintTasksResponse {full_view: "waiting", server_time} to a full-view list request while a
     * payment of one of the owner's documents is not yet confirmed by its bank, as the full view of
     * the paid documents is not settled until then; null otherwise.
     */
    static JsonElement waiting(Call c) {
        if (!"full_view".equals(c.query.get("view_mode"))) return null;
        long now = CloudStore.now();
        for (Sale s : c.store.sales) {
            if (s.confirmedAt <= now) continue;
            for (Outcome o : c.store.outcomes) {
                if (o.id != s.outcomeId || o.ownerId != c.owner.id) continue;
                JsonObject answer = new JsonObject();
                answer.addProperty("full_view", "waiting");
                answer.addProperty("server_time", now / 1_000_000);
                return answer;
            }
        }
        return null;
    }
}
