/*
 * Keeps recipes, categories and sub-categories in a local SQLite database and turns rows into the
 * app's model Data objects and back. Lists handed to the insert methods are written one item at a
 * time, and an item is skipped when its key text already exists. The read methods rebuild model
 * objects column by column. Favourite state lives in two recipe columns and is switched by updates
 * keyed on the recipe's url column. The constructor opens a writable database and keeps it in the
 * db field, which the insert, delete and raw-query methods also reassign; the list readers and
 * favourite methods open a local handle and close it before returning, while the count methods
 * leave theirs open.
 */
package com.selnenia.recipeapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.selnenia.recipeapp.models.Category;
import com.selnenia.recipeapp.models.Recipe;
import com.selnenia.recipeapp.models.SpecificRecipe;
import com.selnenia.recipeapp.models.SubCategory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * As a SQLiteOpenHelper subclass, the framework calls onCreate or onUpgrade the first time a
 * database handle is requested, so schema work happens inside getWritableDatabase or
 * getReadableDatabase.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String TAG = "DATABASE_HANDLER";

    /**
     * Raising this number makes the framework call onUpgrade on the next open, which drops all
     * three tables with their rows, favourites included.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "db_eid_recipes";
    private static final int CALLBACK = 0;
    public static final String TABLE_RECIPES = "tbl_recipes";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_IMAGE = "image";
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_CATEGORY_ID = "category_id";
    public static final String COLUMN_CATEGORY = "category";
    public static final String COLUMN_SUB_CATEGORY_ID = "sub_category_id";
    public static final String COLUMN_SUB_CATEGORY = "sub_category";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_INGREDIENTS = "ingredients";
    public static final String COLUMN_DIRECTIONS = "directions";
    public static final String COLUMN_SHARE_LINK = "share_link";
    public static final String COLUMN_FAVOURITE = "favourite";
    public static final String COLUMN_FAVOURITE_DATE = "favourite_date";
    public static final String COLUMN_CREATED_DATE = "created_date";

    public static final String TABLE_CATEGORIES = "tbl_categories";

    public static final String TABLE_SUB_CATEGORIES = "tbl_sub_categories";

    /**
     * Category and sub-category ids are TEXT in this table but INTEGER keys in the category
     * tables. The trailing numbers are column positions in a SELECT *. favourite defaults to 0 and
     * created_date to the insert time, so insertRecipe sets neither, and getLatestRecipes sorts on
     * created_date.
     */
    String CREATE_RECIPE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_RECIPES + "("
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," //0
            + COLUMN_TITLE + " TEXT," //1
            + COLUMN_IMAGE + " TEXT," //2
            + COLUMN_URL + " TEXT," //3
            + COLUMN_CATEGORY_ID + " TEXT," //4
            + COLUMN_CATEGORY + " TEXT," //5
            + COLUMN_SUB_CATEGORY_ID + " TEXT," // 6
            + COLUMN_SUB_CATEGORY + " TEXT," // 7
            + COLUMN_DESCRIPTION + " TEXT," // 8
            + COLUMN_INGREDIENTS + " TEXT," // 9
            + COLUMN_DIRECTIONS + " TEXT," // 10
            + COLUMN_SHARE_LINK + " TEXT," // 11
            + COLUMN_FAVOURITE + " INTEGER DEFAULT 0," // 12
            + COLUMN_FAVOURITE_DATE + " DATETIME," // 13
            + COLUMN_CREATED_DATE + " DATETIME DEFAULT CURRENT_TIMESTAMP" // 14
            + ")";

    /**
     * Uses the same column names as the recipe table, so COLUMN_CATEGORY_ID and COLUMN_CATEGORY
     * serve as the key and name here.
     */
    String CREATE_CATEGORY_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_CATEGORIES + "("
            + COLUMN_CATEGORY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," //0
            + COLUMN_CATEGORY + " TEXT)";

    /**
     * category_id points at the category key. SQLite checks such a foreign key only when foreign
     * key enforcement is switched on for the connection, and nothing in this class switches it on.
     */
    String CREATE_SUB_CATEGORY_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_SUB_CATEGORIES + "("
            + COLUMN_SUB_CATEGORY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," //0
            + COLUMN_SUB_CATEGORY + " TEXT,"
            + COLUMN_CATEGORY_ID + " INTEGER, "
            + "FOREIGN KEY(" + COLUMN_CATEGORY_ID + ") REFERENCES " + TABLE_CATEGORIES + "(" + COLUMN_CATEGORY_ID + ")"
            + ")";

    private Context mContext;
    /**
     * Shared handle, reassigned by each insert method, deleteRow, query and queryValue. Most read
     * methods use a local variable with the same name instead.
     */
    private SQLiteDatabase db;

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.mContext = context;
        // Opening here runs onCreate on a fresh install, so all three tables exist before any
        // other method runs. It also means constructing the helper touches disk.
        db = this.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_RECIPE_TABLE);
        db.execSQL(CREATE_CATEGORY_TABLE);
        db.execSQL(CREATE_SUB_CATEGORY_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECIPES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORIES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUB_CATEGORIES);
        onCreate(db);
    }

    /**
     * The recipe id is not put, so AUTOINCREMENT assigns a local one. The favourite columns are
     * left at their defaults. There is no surrounding transaction, so each insert commits by
     * itself, and the try block sits inside the loop, so one failed item is logged and the rest
     * still run.
     */
    public void insertRecipe(List<Recipe.Data> recipes) {

        for (int i = 0; i < recipes.size(); i++) {

            ContentValues values = new ContentValues();

            values.put(COLUMN_TITLE, recipes.get(i).getTitle());
            values.put(COLUMN_IMAGE, recipes.get(i).getImgFile());
            values.put(COLUMN_URL, recipes.get(i).getVideoLinks());
            values.put(COLUMN_CATEGORY_ID, recipes.get(i).getCategoryId());
            values.put(COLUMN_CATEGORY, recipes.get(i).getCategoryNam());
            values.put(COLUMN_SUB_CATEGORY_ID, recipes.get(i).getSubCategoryId());
            values.put(COLUMN_SUB_CATEGORY, recipes.get(i).getSubCategoryName());
            values.put(COLUMN_DESCRIPTION, recipes.get(i).getDescription());
            values.put(COLUMN_INGREDIENTS, recipes.get(i).getIngredients());
            values.put(COLUMN_DIRECTIONS, recipes.get(i).getDirections());
            values.put(COLUMN_SHARE_LINK, recipes.get(i).getShareLink());

            try {

                db = this.getWritableDatabase();
                // An item counts as a duplicate when an existing row matches its title or its url.
                // Example: two items in one list with the same title but different urls; the first
                // is inserted, and the second then finds that row and is skipped. A null getter
                // becomes the text "null" through String.valueOf.
                Cursor checkExistOrNot = db.rawQuery("SELECT * FROM " + TABLE_RECIPES
                        + " WHERE " + COLUMN_TITLE + "=?"
                        + " OR " + COLUMN_URL + "=?",
                        new String[]{String.valueOf(recipes.get(i).getTitle()), String.valueOf(recipes.get(i).getVideoLinks())}
                );

                // getCount runs the query. An empty result is the only case that inserts.
                if (checkExistOrNot.getCount() == 0) {
                    db.insert(TABLE_RECIPES, null, values);
                    Log.d(TAG, "insertRecipe: data inserted");
                } else {
                    Log.e(TAG, "insertRecipe: already inserted");
                }

                // Closed on both branches. If rawQuery or insert throws, the catch skips this
                // line.
                checkExistOrNot.close();

            } catch (Exception e) {

                Log.e(TAG, "Exception insertRecipe:" + e);

            }
        }
    }

    /**
     * Duplicates are matched on the category name only. A repeated name keeps the first row and
     * its id.
     */
    public void insertCategory(List<Category.Data> list) {

        // The incoming id is stored as the primary key, so local category ids match the ids in the
        // list. If an id already belongs to a row with a different name, SQLiteDatabase.insert
        // returns -1 rather than throwing, and the loop goes on.
        for (int i = 0; i < list.size(); i++) {

            ContentValues values = new ContentValues();

            values.put(COLUMN_CATEGORY_ID, list.get(i).getId());
            values.put(COLUMN_CATEGORY, list.get(i).getCategoryNam());

            try {

                db = this.getWritableDatabase();
                Cursor checkIfExist = db.rawQuery("SELECT * FROM " + TABLE_CATEGORIES
                                + " WHERE " + COLUMN_CATEGORY + "=?",
                        new String[]{String.valueOf(list.get(i).getCategoryNam())}
                        );

                if (checkIfExist.getCount() == 0) {
                    db.insert(TABLE_CATEGORIES, null, values);
                    Log.d(TAG, "insertCategory: data inserted");
                } else {
                    Log.e(TAG, "insertCategory: already inserted");
                }

                checkIfExist.close();

            } catch (Exception e) {

                Log.e(TAG, "Exception insertCategory:" + e);

            }
        }
    }

    /**
     * Only the name and parent id are stored, so the sub-category key is assigned locally. The
     * duplicate check looks at the name across all categories. Example: "Soup" under category 1
     * and then under category 2 leaves one row, the one linked to category 1.
     */
    public void insertSubCategory(List<SubCategory.Data> list) {

        for (int i = 0; i < list.size(); i++) {

            ContentValues values = new ContentValues();

            values.put(COLUMN_SUB_CATEGORY, list.get(i).getSubCategoryName());
            values.put(COLUMN_CATEGORY_ID, list.get(i).getCategoryId());

            try {

                db = this.getWritableDatabase();
                Cursor checkIfExist = db.rawQuery("SELECT * FROM " + TABLE_SUB_CATEGORIES
                                + " WHERE " + COLUMN_SUB_CATEGORY + "=?",
                        new String[]{String.valueOf(list.get(i).getSubCategoryName())}
                        );

                if (checkIfExist.getCount() == 0) {
                    db.insert(TABLE_SUB_CATEGORIES, null, values);
                    Log.d(TAG, "insertSubCategory: data inserted");
                } else {
                    Log.e(TAG, "insertSubCategory: already inserted");
                }

                checkIfExist.close();

            } catch (Exception e) {

                Log.e(TAG, "Exception insertSubCategory:" + e);

            }
        }
    }

    /**
     * With no ORDER BY, SQLite gives no ordering guarantee. The favourite and date columns are not
     * copied into the model, so these objects carry no favourite state.
     */
    public List<Recipe.Data> getAllRecipes() {

        List<Recipe.Data> allRecipes = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();

        String sql = "SELECT * FROM " + TABLE_RECIPES;
        Cursor cursor = db.rawQuery(sql, null);

        // moveToFirst is false on an empty table, so the loop is skipped and an empty list is
        // returned.
        if (cursor.moveToFirst()) {
            do {

                Recipe.Data recipe = new Recipe.Data();

                recipe.setRecipeId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
                recipe.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
                recipe.setImgFile(cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE)));
                recipe.setVideoLinks(cursor.getString(cursor.getColumnIndex(COLUMN_URL)));
                recipe.setCategoryId(cursor.getString(cursor.getColumnIndex(COLUMN_CATEGORY_ID)));
                recipe.setCategoryNam(cursor.getString(cursor.getColumnIndex(COLUMN_CATEGORY)));
                recipe.setSubCategoryId(cursor.getString(cursor.getColumnIndex(COLUMN_SUB_CATEGORY_ID)));
                recipe.setSubCategoryName(cursor.getString(cursor.getColumnIndex(COLUMN_SUB_CATEGORY)));
                recipe.setDescription(cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION)));
                recipe.setIngredients(cursor.getString(cursor.getColumnIndex(COLUMN_INGREDIENTS)));
                recipe.setDirections(cursor.getString(cursor.getColumnIndex(COLUMN_DIRECTIONS)));
                recipe.setShareLink(cursor.getString(cursor.getColumnIndex(COLUMN_SHARE_LINK)));

                allRecipes.add(recipe);

            } while (cursor.moveToNext());
        }

        cursor.close();
        // Closes the handle this method opened. The next call gets a handle again through
        // getWritableDatabase.
        db.close();
        return allRecipes;
    }

    /**
     * Each returned category has its name, its id converted to text, and a count of its
     * sub-categories.
     */
    public List<Category.Data> getAllCategories() {
        List<Category.Data> allCategories = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();

        String sql = "SELECT * FROM " + TABLE_CATEGORIES;
        Cursor cursor = db.rawQuery(sql, null);

        if (cursor.moveToFirst()) {
            do {

                Category.Data category = new Category.Data();

                category.setId(String.valueOf(cursor.getInt(cursor.getColumnIndex(COLUMN_CATEGORY_ID))));
                category.setCategoryNam(cursor.getString(cursor.getColumnIndex(COLUMN_CATEGORY)));
                // Runs one extra count query per category row while the outer cursor is still
                // open. With 10 categories, this method issues 11 queries.
                category.setTotalSubCate(getSubCategoriesCount(cursor.getInt(cursor.getColumnIndex(COLUMN_CATEGORY_ID))));

                allCategories.add(category);

            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return allCategories;
    }

    /**
     * The id is bound as text. Because category_id has INTEGER affinity, SQLite turns the text "3"
     * into 3 before comparing, so it matches stored integers. A null id becomes "null" and matches
     * nothing.
     */
    public List<SubCategory.Data> getAllSubCategories(String categoryId) {
        List<SubCategory.Data> allSubCategories = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();

        String sql = "SELECT * FROM " + TABLE_SUB_CATEGORIES + " WHERE " + COLUMN_CATEGORY_ID + " = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(categoryId)});

        if (cursor.moveToFirst()) {
            do {

                SubCategory.Data subCategory = new SubCategory.Data();

                subCategory.setId(String.valueOf(cursor.getInt(cursor.getColumnIndex(COLUMN_SUB_CATEGORY_ID))));
                subCategory.setSubCategoryName(cursor.getString(cursor.getColumnIndex(COLUMN_SUB_CATEGORY)));
                // Returns the parent id taken from the row, converted from int to text.
                subCategory.setCategoryId(String.valueOf(cursor.getInt(cursor.getColumnIndex(COLUMN_CATEGORY_ID))));

                allSubCategories.add(subCategory);

            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return allSubCategories;
    }

    /**
     * Filters on the sub-category name column, not on an id. The model fields filled here match
     * getAllRecipes.
     */
    public List<Recipe.Data> getCategoryRecipes(String subCategory) {
        List<Recipe.Data> allRecipes = new ArrayList<>();

        String sql = "SELECT * FROM " + TABLE_RECIPES + " WHERE " + COLUMN_SUB_CATEGORY + " = ?";

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(subCategory)});

        if (cursor.moveToFirst()) {
            do {

                Recipe.Data recipe = new Recipe.Data();

                recipe.setRecipeId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
                recipe.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
                recipe.setImgFile(cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE)));
                recipe.setVideoLinks(cursor.getString(cursor.getColumnIndex(COLUMN_URL)));
                recipe.setCategoryId(cursor.getString(cursor.getColumnIndex(COLUMN_CATEGORY_ID)));
                recipe.setCategoryNam(cursor.getString(cursor.getColumnIndex(COLUMN_CATEGORY)));
                recipe.setSubCategoryId(cursor.getString(cursor.getColumnIndex(COLUMN_SUB_CATEGORY_ID)));
                recipe.setSubCategoryName(cursor.getString(cursor.getColumnIndex(COLUMN_SUB_CATEGORY)));
                recipe.setDescription(cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION)));
                recipe.setIngredients(cursor.getString(cursor.getColumnIndex(COLUMN_INGREDIENTS)));
                recipe.setDirections(cursor.getString(cursor.getColumnIndex(COLUMN_DIRECTIONS)));
                recipe.setShareLink(cursor.getString(cursor.getColumnIndex(COLUMN_SHARE_LINK)));

                allRecipes.add(recipe);

            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return allRecipes;
    }

    /**
     * Newest first by created_date. CURRENT_TIMESTAMP is stored to the second, so recipes from one
     * insertRecipe batch usually share a value, and their order among themselves is not fixed by
     * the query.
     */
    public List<Recipe.Data> getLatestRecipes() {

        List<Recipe.Data> latestRecipes = new ArrayList<>();

        String sql = "SELECT * FROM " + TABLE_RECIPES + " ORDER BY " + COLUMN_CREATED_DATE + " DESC";

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(sql, null);

        if (cursor.moveToFirst()) {
            do {

                Recipe.Data recipe = new Recipe.Data();

                recipe.setRecipeId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
                recipe.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
                recipe.setImgFile(cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE)));
                recipe.setVideoLinks(cursor.getString(cursor.getColumnIndex(COLUMN_URL)));
                recipe.setCategoryId(cursor.getString(cursor.getColumnIndex(COLUMN_CATEGORY_ID)));
                recipe.setCategoryNam(cursor.getString(cursor.getColumnIndex(COLUMN_CATEGORY)));
                recipe.setSubCategoryId(cursor.getString(cursor.getColumnIndex(COLUMN_SUB_CATEGORY_ID)));
                recipe.setSubCategoryName(cursor.getString(cursor.getColumnIndex(COLUMN_SUB_CATEGORY)));
                recipe.setDescription(cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION)));
                recipe.setIngredients(cursor.getString(cursor.getColumnIndex(COLUMN_INGREDIENTS)));
                recipe.setDirections(cursor.getString(cursor.getColumnIndex(COLUMN_DIRECTIONS)));
                recipe.setShareLink(cursor.getString(cursor.getColumnIndex(COLUMN_SHARE_LINK)));

                latestRecipes.add(recipe);

            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return latestRecipes;
    }

    /**
     * Fetches every row and counts them through the cursor. Unlike the list readers, it does not
     * close the database handle.
     */
    public int getAllRecipesCount() {
        String selectQuery = "SELECT  * FROM " + TABLE_RECIPES;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public int getAllCategoriesCount() {

        String selectQuery = "SELECT  * FROM " + TABLE_CATEGORIES;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;

    }

    public int getAllSubCategoriesCount() {

        String selectQuery = "SELECT  * FROM " + TABLE_SUB_CATEGORIES;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;

    }

    /**
     * The int is placed into the SQL inside quotes. Column affinity turns '5' into 5 for the
     * comparison, so it matches integer category ids. getAllCategories calls this once per
     * category row.
     */
    public int getSubCategoriesCount(int id) {

        String selectQuery = "SELECT  * FROM " + TABLE_SUB_CATEGORIES
                + " WHERE " + COLUMN_CATEGORY_ID + " = '" + id + "'";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;

    }

    /**
     * Like getCategoryRecipes, this matches the sub-category name column.
     */
    public int getCategoryRecipesCount(String subCategory) {

        String selectQuery = "SELECT * FROM " + TABLE_RECIPES
                + " WHERE " + COLUMN_SUB_CATEGORY + " = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(subCategory)});
        int count = cursor.getCount();
        cursor.close();
        return count;

    }

    /**
     * The quoted '1' matches the integer flag because of the column's INTEGER affinity. Only rows
     * that addToFavourite has set to 1 are returned.
     */
    public List<Recipe.Data> getAllFavourites() {

        List<Recipe.Data> allFavourites = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();

        String sql = "SELECT * FROM " + TABLE_RECIPES + " WHERE " + COLUMN_FAVOURITE + " = '1'";

        Cursor cursor = db.rawQuery(sql, null);

        if (cursor.moveToFirst()) {

            do {

                Recipe.Data recipe = new Recipe.Data();

                recipe.setRecipeId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
                recipe.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
                recipe.setImgFile(cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE)));
                recipe.setVideoLinks(cursor.getString(cursor.getColumnIndex(COLUMN_URL)));
                recipe.setCategoryId(cursor.getString(cursor.getColumnIndex(COLUMN_CATEGORY_ID)));
                recipe.setCategoryNam(cursor.getString(cursor.getColumnIndex(COLUMN_CATEGORY)));
                recipe.setSubCategoryId(cursor.getString(cursor.getColumnIndex(COLUMN_SUB_CATEGORY_ID)));
                recipe.setSubCategoryName(cursor.getString(cursor.getColumnIndex(COLUMN_SUB_CATEGORY)));
                recipe.setDescription(cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION)));
                recipe.setIngredients(cursor.getString(cursor.getColumnIndex(COLUMN_INGREDIENTS)));
                recipe.setDirections(cursor.getString(cursor.getColumnIndex(COLUMN_DIRECTIONS)));
                recipe.setShareLink(cursor.getString(cursor.getColumnIndex(COLUMN_SHARE_LINK)));

                allFavourites.add(recipe);

            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return allFavourites;

    }

    /**
     * Returns the favourite flag of the last row whose url matches, or 0 when none match. Example:
     * an unknown url gives no rows, so favourite keeps its initial 0. A url stored on rows with
     * flags 1 and then 0 returns 0.
     */
    public int getFavouriteRecipe(String url) {

        int favourite = 0;

        String sql = "SELECT * FROM " + TABLE_RECIPES + " WHERE " + COLUMN_URL + " = ?";

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(url)});

        if (cursor.moveToFirst()) {
            do {

                favourite = cursor.getInt(cursor.getColumnIndex(COLUMN_FAVOURITE));

            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return favourite;

    }

    /**
     * Sets the flag to 1 on every recipe row whose url equals the recipe's video link. If no row
     * matches, update changes nothing and no row is created.
     */
    public void addToFavourite(Recipe.Data recipe) {

        SQLiteDatabase db = this.getWritableDatabase();

        // Pattern fields: short weekday, two-digit day, short month and four-digit year, in the
        // device's default locale. The result is stored as plain text in the DATETIME column, so
        // it does not sort by date.
        String favouriteDateFormat = "EEE, dd MMM, yyyy";

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                favouriteDateFormat);

        String date = simpleDateFormat.format(Calendar.getInstance()
                .getTime());

        ContentValues values = new ContentValues();
        values.put(COLUMN_FAVOURITE, 1);
        values.put(COLUMN_FAVOURITE_DATE, date);

        db.update(TABLE_RECIPES, values, COLUMN_URL + " = ?", new String[]{String.valueOf(recipe.getVideoLinks())});

        db.close();

    }

    /**
     * Clears the flag but still writes the current date, so favourite_date holds the time of the
     * last change, not the time the recipe was added as a favourite.
     */
    public void removeFromFavourite(Recipe.Data recipe) {

        SQLiteDatabase db = this.getWritableDatabase();

        String favouriteDateFormat = "EEE, dd MMM, yyyy";

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                favouriteDateFormat);

        String date = simpleDateFormat.format(Calendar.getInstance()
                .getTime());

        ContentValues values = new ContentValues();
        values.put(COLUMN_FAVOURITE, 0);
        values.put(COLUMN_FAVOURITE_DATE, date);

        db.update(TABLE_RECIPES, values, COLUMN_URL + " = ?", new String[]{String.valueOf(recipe.getVideoLinks())});

        db.close();

    }

    /**
     * Same update as the Recipe.Data overload, keyed on the url that SpecificRecipe.Data reports
     * as its video link, so both model types affect the same row.
     */
    public void addToFavourite(SpecificRecipe.Data recipe) {

        SQLiteDatabase db = this.getWritableDatabase();

        String favouriteDateFormat = "EEE, dd MMM, yyyy";

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                favouriteDateFormat);

        String date = simpleDateFormat.format(Calendar.getInstance()
                .getTime());

        ContentValues values = new ContentValues();
        values.put(COLUMN_FAVOURITE, 1);
        values.put(COLUMN_FAVOURITE_DATE, date);

        db.update(TABLE_RECIPES, values, COLUMN_URL + " = ?", new String[]{String.valueOf(recipe.getVideoLinks())});

        db.close();

    }

    /**
     * Clears the flag and stamps the date for the row matching this recipe's url, like the
     * Recipe.Data overload.
     */
    public void removeFromFavourite(SpecificRecipe.Data recipe) {

        SQLiteDatabase db = this.getWritableDatabase();

        String favouriteDateFormat = "EEE, dd MMM, yyyy";

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                favouriteDateFormat);

        String date = simpleDateFormat.format(Calendar.getInstance()
                .getTime());

        ContentValues values = new ContentValues();
        values.put(COLUMN_FAVOURITE, 0);
        values.put(COLUMN_FAVOURITE_DATE, date);

        db.update(TABLE_RECIPES, values, COLUMN_URL + " = ?", new String[]{String.valueOf(recipe.getVideoLinks())});

        db.close();

    }

    /**
     * The caller's column and value are joined as raw SQL with no quoting added, so text values
     * have to arrive already quoted as SQL literals. Returns true when at least one recipe row was
     * deleted.
     */
    public boolean deleteRow(String whereColumn, String whereValue) {

        db = this.getWritableDatabase();
        return db.delete(TABLE_RECIPES, whereColumn + "=" + whereValue, null) > 0;
    }

    /**
     * Runs an arbitrary SELECT and returns the cursor already moved to its first row. The caller
     * owns the cursor and has to close it. The database handle stays open.
     */
    public Cursor query(String query) {

        db = this.getWritableDatabase();
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(query, null);
        } catch (Exception e) {
            Log.d(TAG, "query: " + e.getMessage());
        }
        cursor.moveToFirst();

        return cursor;
    }

    /**
     * Returns column 0 of the first result row as text. The query has to return at least one row:
     * when moveToFirst is false, getString throws instead of returning a value.
     */
    public String queryValue(String query) {

        db = this.getWritableDatabase();
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(query, null);
        } catch (Exception e) {
            Log.d(TAG, "queryValue: " + e.getMessage());
        }
        cursor.moveToFirst();

        String value = cursor.getString(0);
        cursor.close();
        return value;
    }

}
