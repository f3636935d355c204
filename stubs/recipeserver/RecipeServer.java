// Stand-in for the recipe server at ApiUtils.BASE_URL, which can't be reached here: serves the
// five POST endpoints of ApiService under /eidrecipe/api/ from the data file recipes.json beside
// it. Every answer is computed from that file and the request's form fields.
package recipeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class RecipeServer {

    private static final String API = "/eidrecipe/api/";

    private final JsonArray categories;
    private final JsonArray subCategories;
    private final JsonArray recipes;

    private RecipeServer(String dataFile) throws IOException {
        try (Reader reader = new FileReader(dataFile)) {
            JsonObject data = new JsonParser().parse(reader).getAsJsonObject();
            categories = data.getAsJsonArray("categories");
            subCategories = data.getAsJsonArray("subCategories");
            recipes = data.getAsJsonArray("recipes");
        }
    }

    /**
     * Starts the server on 127.0.0.1; port 0 takes a free port, which getAddress() then tells.
     */
    public static HttpServer start(int port, String dataFile) throws IOException {
        final RecipeServer recipeServer = new RecipeServer(dataFile);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(API, exchange -> recipeServer.handle(exchange));
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(API.length());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject answer = "POST".equals(exchange.getRequestMethod())
                ? answer(path, form(body)) : null;
        byte[] bytes = (answer == null ? "not found" : answer.toString())
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                fields.put(URLDecoder.decode(keyValue[0], "UTF-8"),
                        URLDecoder.decode(keyValue[1], "UTF-8"));
            }
        }
        return fields;
    }

    /**
     * The answer to one endpoint, or null for a path that the API does not have.
     */
    private JsonObject answer(String path, Map<String, String> form) {
        switch (path) {
            case "Category/all": {
                JsonArray list = new JsonArray();
                for (JsonElement category : categories) {
                    JsonObject row = category.getAsJsonObject().deepCopy();
                    row.addProperty("totalSubCate",
                            where(subCategories, "categoryId", string(row, "id")).size());
                    list.add(row);
                }
                return success(list);
            }
            case "Category/subCategory":
                return success(where(subCategories, "categoryId", form.get("category_id")));
            case "EidRecipe/all":
                return success(withNames(recipes));
            case "EidRecipe/getSpecificSubCategoryRecipe":
                return success(withNames(where(recipes, "subCategoryId", form.get("subcategoryid"))));
            case "EidRecipe/getSpecificRecipe": {
                JsonArray found = withNames(where(recipes, "recipeId", form.get("id")));
                JsonObject answer = new JsonObject();
                answer.addProperty("success", found.size() == 1 ? "success" : "failed");
                if (found.size() == 1) {
                    answer.add("data", found.get(0));
                }
                return answer;
            }
            default:
                return null;
        }
    }

    private static JsonObject success(JsonArray list) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", "success");
        answer.add("data", list);
        return answer;
    }

    private static String string(JsonObject row, String key) {
        return row.has(key) ? row.get(key).getAsString() : null;
    }

    private static JsonArray where(JsonArray rows, String key, String value) {
        JsonArray list = new JsonArray();
        for (JsonElement row : rows) {
            if (value != null && value.equals(string(row.getAsJsonObject(), key))) {
                list.add(row);
            }
        }
        return list;
    }

    /**
     * Copies of the recipes with the ids and names of their sub-category and category.
     */
    private JsonArray withNames(JsonArray rows) {
        JsonArray list = new JsonArray();
        for (JsonElement recipe : rows) {
            JsonObject row = recipe.getAsJsonObject().deepCopy();
            JsonArray subCategory = where(subCategories, "id", string(row, "subCategoryId"));
            if (subCategory.size() == 1) {
                JsonObject sub = subCategory.get(0).getAsJsonObject();
                row.addProperty("subCategoryName", string(sub, "subCategoryName"));
                row.addProperty("categoryId", string(sub, "categoryId"));
                JsonArray category = where(categories, "id", string(sub, "categoryId"));
                if (category.size() == 1) {
                    row.addProperty("categoryNam", string(category.get(0).getAsJsonObject(), "categoryNam"));
                }
            }
            list.add(row);
        }
        return list;
    }
}
