/*
 * Shows a numbered list of categories, one row per Category.Data, with each row's title and its
 * count of subcategories. A tap on a row writes the category's id and name into static fields of
 * Utils. It then opens SubCategoriesActivity with the same two values as the extras "cat_id" and
 * "category".
 */
package com.selnenia.recipeapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnenia.recipeapp.R;
import com.selnenia.recipeapp.activities.SubCategoriesActivity;
import com.selnenia.recipeapp.models.Category;
import com.selnenia.recipeapp.utils.Utils;

import java.util.List;

public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.MyViewHolder> {

    private static final String TAG = "CATEGORIES_ADAPTER";
    private Context mContext;
    /**
     * Stays null when the one-argument constructor is used; getItemCount then reports 0, so no row
     * is ever bound.
     */
    private List<Category.Data> myList;

    public CategoriesAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public CategoriesAdapter(Context mContext, List<Category.Data> dataList) {
        this.mContext = mContext;
        this.myList = dataList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView attach the row itself, while the parent
        // still supplies the layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_category_new, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final Category.Data category = myList.get(position);

        // Numbering starts at one from the adapter position, so position 0 shows "1." and position
        // 4 shows "5.".
        holder.textViewCategoryNumber.setText((position + 1) + ".");
        holder.textViewTitle.setText(category.getCategoryNam());
        holder.textViewSubCategories.setText("Sub Categories: " + category.getTotalSubCate());

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "view onClick");

                // The shared static Utils fields are set before the launch, so any screen reading
                // Utils sees the tapped category. The extras below carry the same id and name.
                Utils.categoryId = category.getId();
                Utils.categoryName = category.getCategoryNam();

                Intent subCategoriesIntent = new Intent(mContext, SubCategoriesActivity.class);
                subCategoriesIntent.putExtra("cat_id", category.getId());
                subCategoriesIntent.putExtra("category", category.getCategoryNam());

                mContext.startActivity(subCategoriesIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return myList != null ? myList.size() : 0;
    }

    /**
     * Finds each row widget once per inflated row, so onBindViewHolder only has to set text on a
     * recycled holder.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        View view;
        ImageView imageViewCategory;
        TextView textViewCategoryNumber, textViewTitle, textViewSubCategories;

        public MyViewHolder(View view) {
            super(view);

            this.view = view;
            imageViewCategory = view.findViewById(R.id.iv_row_category);
            textViewCategoryNumber = view.findViewById(R.id.tv_row_category_number);
            textViewTitle = view.findViewById(R.id.tv_row_category_title);
            textViewSubCategories = view.findViewById(R.id.tv_row_sub_categories);
        }
    }
}
