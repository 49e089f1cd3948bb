/*
 * Part of the backend stand-in: the home tab's banners and articles. Articles come newest first, paged; an article
 * is new to a user until that user opens it; each opening (hitArticle) counts one more read (readNo).
 */
package campus.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class HomeApi {

    static final String SHARE_URL = "http://www.campus.example/share/article/";

    static void register(CampusServer server) {
        server.open("/api/open/system/*/getBanners", c -> {
            JsonObject res = new JsonObject();
            res.add("lists", c.store.list("banners"));
            return res;
        });
        server.auth("/api/auth/resource/*/getArticle", c -> {
            List<JsonObject> articles = new ArrayList<>();
            for (JsonElement e : c.store.list("articles")) articles.add(e.getAsJsonObject());
            articles.sort(Comparator.comparingLong((JsonObject a) -> a.get("createTime").getAsLong()).reversed());
            JsonArray items = new JsonArray();
            for (JsonObject article : articles) {
                JsonObject view = article.deepCopy();
                view.remove("readBy");
                view.addProperty("isNew", !readBy(article).contains(new JsonPrimitive(c.userId())));
                items.add(view);
            }
            JsonObject res = new JsonObject();
            res.add("lists", c.page(items));
            return res;
        });
        server.auth("/api/auth/resource/*/hitArticle", c -> {
            JsonObject article = article(c);
            article.addProperty("readNo", article.get("readNo").getAsInt() + 1);
            JsonPrimitive reader = new JsonPrimitive(c.userId());
            if (!readBy(article).contains(reader)) readBy(article).add(reader);
            return new JsonObject();
        });
        server.auth("/api/auth/resource/*/shareArticle", c -> {
            JsonObject res = new JsonObject();
            res.addProperty("url", SHARE_URL + article(c).get("id").getAsInt());
            return res;
        });
    }

    private static JsonObject article(Call c) throws ApiError {
        return c.store.get("articles", "id", c.integer("articleId"), "资讯不存在");
    }

    private static JsonArray readBy(JsonObject article) {
        if (!article.has("readBy")) article.add("readBy", new JsonArray());
        return article.getAsJsonArray("readBy");
    }
}
