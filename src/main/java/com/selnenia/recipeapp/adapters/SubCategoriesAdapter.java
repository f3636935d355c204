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
import com.selnenia.recipeapp.activities.CategoryRecipesActivity;
import com.selnenia.recipeapp.models.SubCategory;
import com.selnenia.recipeapp.utils.Utils;

import java.util.List;

public class SubCategoriesAdapter extends RecyclerView.Adapter<SubCategoriesAdapter.MyViewHolder> {

    private static final String TAG = "SUB_CAT_ADAPTER";
    private Context mContext;
    private List<SubCategory.Data> myList;

    public SubCategoriesAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public SubCategoriesAdapter(Context mContext, List<SubCategory.Data> dataList) {
        this.mContext = mContext;
        this.myList = dataList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // This is the same layout as the category list. The holder constructor hides the count
        // view that this screen does not use.
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_category_new, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final SubCategory.Data subCategory = myList.get(position);
        Log.d(TAG, "subCat: " + subCategory.getSubCategoryName());

        // Numbering starts at one from the adapter position, so position 0 shows "1.".
        holder.textViewCategoryNumber.setText((position + 1) + ".");
        holder.textViewTitle.setText(subCategory.getSubCategoryName());

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "view onClick");

                // These static fields must be set before startActivity, because no extra on the
                // intent carries the selection.
                Utils.subCategoryId = subCategory.getId();
                Utils.subCategoryName = subCategory.getSubCategoryName();

                // Open the CategoryRecipesActivity screen for the selected sub-category.
                Intent intent = new Intent(mContext, CategoryRecipesActivity.class);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reports 0 when the one-argument constructor left the list null, so no row is bound.
        return myList != null ? myList.size() : 0;
    }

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
            // The count view is hidden once per inflated row. Binding never makes it visible
            // again, so it stays hidden when holders are recycled.
            textViewSubCategories.setVisibility(View.GONE);
        }
    }
}
