package com.selnenia.recipeapp.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.selnenia.recipeapp.R;
import com.selnenia.recipeapp.activities.RecipeDetailsActivity;
import com.selnenia.recipeapp.database.DatabaseHandler;
import com.selnenia.recipeapp.models.Recipe;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RecipesAdapter extends RecyclerView.Adapter<RecipesAdapter.MyViewHolder> {

    private static final float LIKE_START = 0.4f;
    private static final float LIKE_END = 0.7f;
    private static final String TAG = "RECIPES_ADAPTER";
    private Context mContext;
    private DatabaseHandler dbHandler;
    private String fragmentName;
    /**
     * myList is shared with the caller and changed in place. searchList is an independent
     * ArrayList that only the constructor and the favourite-removal dialog change.
     */
    private List<Recipe.Data> myList, searchList;

    public RecipesAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public RecipesAdapter(Context mContext, List<Recipe.Data> dataList, String fragmentName) {
        this.mContext = mContext;
        this.myList = dataList;
        this.fragmentName = fragmentName;

        // filter clears myList before refilling it, so it needs a separate source list. Without
        // this copy, filtering would destroy the unfiltered data.
        searchList = new ArrayList<>();
        searchList.addAll(dataList);

        dbHandler = new DatabaseHandler(mContext);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_recipe, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        final Recipe.Data recipe = myList.get(position);

        String imageUrl = "http://media.example/recipes/" + recipe.getImgFile();
        // The placeholder shows while the image loads. Both callbacks hide the progress bar, so
        // the spinner goes away whether the load succeeds or fails.
        Picasso.get().load(imageUrl).placeholder(R.drawable.placeholder).into(holder.imageViewThumbnail, new Callback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "Picasso onSuccess");
                holder.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Exception e) {
                Log.d(TAG, "Picasso onError - exception: " + e.getMessage());
                holder.progressBar.setVisibility(View.GONE);
            }
        });

        holder.textViewTitle.setText(recipe.getTitle());
        holder.textViewCategories.setText(recipe.getSubCategoryName());

        // A result of 0 means the recipe is not stored as a favourite; any other value shows the
        // filled heart. This check runs on every bind because recycled holders keep the icon of
        // their previous row.
        if (dbHandler.getFavouriteRecipe(recipe.getVideoLinks()) == 0) {
            holder.imageViewFavourite.setImageResource(R.drawable.ic_action_favourite_border);
        } else {
            holder.imageViewFavourite.setImageResource(R.drawable.ic_action_favourite_fill);
        }

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "view onClick");
                // Each field of the recipe is passed as a separate extra, so the details screen
                // can work without the Recipe.Data object.
                Intent detailsIntent = new Intent(mContext, RecipeDetailsActivity.class);

                detailsIntent.putExtra("fragmentName", fragmentName);
                detailsIntent.putExtra("id", recipe.getRecipeId());
                detailsIntent.putExtra("name", recipe.getTitle());
                detailsIntent.putExtra("category", recipe.getCategoryNam());
                detailsIntent.putExtra("sub_category", recipe.getSubCategoryName());
                detailsIntent.putExtra("img", recipe.getImgFile());
                detailsIntent.putExtra("url", recipe.getVideoLinks());
                detailsIntent.putExtra("description", recipe.getDescription());
                detailsIntent.putExtra("ingredients", recipe.getIngredients());
                detailsIntent.putExtra("direction", recipe.getDirections());

                detailsIntent.putExtra("share_link", recipe.getShareLink());

                // The details screen is started first and then the current screen is finished.
                // This relies on mContext being an Activity, because of the cast.
                mContext.startActivity(detailsIntent);

                ((Activity) mContext).finish();
            }
        });

        holder.imageViewFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "imageViewFavourite onClick");

                // The database is queried again at click time instead of reusing the state seen at
                // bind. This is needed because the favourite may have changed since the row was
                // bound.
                int favourite = dbHandler.getFavouriteRecipe(recipe.getVideoLinks());
                Log.d(TAG, "favourites: " + favourite);
                if (favourite == 0) {
                    dbHandler.addToFavourite(recipe);
                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.bounce);
                    holder.imageViewFavourite.startAnimation(animation);
                    holder.imageViewFavourite.setImageResource(R.drawable.ic_action_favourite_fill);
                    Toast.makeText(mContext, "Added to Favourites", Toast.LENGTH_SHORT).show();
                    Log.d(TAG, "Added to Favourites");
                    // Rebinding every row makes each heart icon re-read its state from the
                    // database.
                    notifyDataSetChanged();
                } else {
                    // fragmentName must not be null here. Only the value "favourite" asks the
                    // dialog to remove the row from the lists as well as from the database.
                    if (fragmentName.equals("favourite")) {
                        showRemoveDialog(recipe, holder.imageViewFavourite, position, true);
                    } else {
                        showRemoveDialog(recipe, holder.imageViewFavourite, position, false);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return myList != null ? myList.size() : 0;
    }

    public void filter(String charSequence) {

        // The query and each title or category name are lowercased with the same default locale,
        // so the match ignores case.
        String charText = charSequence.toLowerCase(Locale.getDefault());
        // myList is cleared in place, so the caller's list changes too. clear() and addAll() do
        // not update searchList; a removed favourite leaves both lists.
        myList.clear();

        // An empty query restores the whole snapshot in its original order.
        if (charText.length() == 0) {
            myList.addAll(searchList);
        } else {
            for (Recipe.Data recipe : searchList) {
                // A recipe is kept when the query is a substring of its title or of its category
                // name. For example, the query "pie" keeps a recipe titled "Apple Pie" whatever
                // its category.
                if (recipe.getTitle().toLowerCase(Locale.getDefault()).contains(charText) ||
                        recipe.getCategoryNam().toLowerCase(Locale.getDefault()).contains(charText)) {
                    myList.add(recipe);
                }
            }
        }

        // Reload the list with the filtered items
        notifyDataSetChanged();
    }

    /**
     * clear and addAll change only myList. A later call to filter therefore rebuilds from
     * searchList and discards rows added here.
     */
    public void clear() {
        myList.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<Recipe.Data> dataList) {
        myList.addAll(dataList);
        notifyDataSetChanged();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        View view;
        ProgressBar progressBar;
        ImageView imageViewThumbnail, imageViewFavourite;
        TextView textViewTitle, textViewCategories;
        LottieAnimationView animationView;

        public MyViewHolder(View view) {
            super(view);

            this.view = view;
            imageViewThumbnail = view.findViewById(R.id.iv_row_recipe);
            progressBar = view.findViewById(R.id.progressbar);
            imageViewFavourite = view.findViewById(R.id.iv_row_recipe_favourites);
            textViewTitle = view.findViewById(R.id.tv_row_recipe_name);
            textViewCategories = view.findViewById(R.id.tv_row_recipe_category);
        }
    }

    /**
     * Show the Remove dialog
     */
    private void showRemoveDialog(final Recipe.Data recipe,
                                  final ImageView imageViewFavourite,
                                  final int pos,
                                  final boolean isFromFavFragment) {

        // With setCancelable(false), the dialog can only be closed with Yes or No, not by pressing
        // back or tapping outside it.
        new AlertDialog.Builder(mContext).setTitle("Remove")
                .setMessage("Remove recipe from favourite?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The database row is deleted even when the list stays unchanged, so in
                        // other lists only the heart icon changes.
                        dbHandler.removeFromFavourite(recipe);

                        if (isFromFavFragment) {
                            // pos is the position captured when the row was bound. The recipe is
                            // also removed from searchList by object, so a later filter call does
                            // not bring the row back.
                            myList.remove(pos);
                            searchList.remove(recipe);
                        }

                        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.bounce);
                        imageViewFavourite.startAnimation(animation);
                        imageViewFavourite.setImageResource(R.drawable.ic_action_favourite_border);
                        Log.d(TAG, "Removed from Favourites");
                        Toast.makeText(mContext, "Removed from Favourites", Toast.LENGTH_SHORT).show();
                        // A full refresh is used so that rows after a removed one are bound again
                        // with their shifted numbers and positions.
                        notifyDataSetChanged();
                        dialog.dismiss();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }
}
