package com.selnenia.recipeapp.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnenia.recipeapp.R;

public class IngredientsAdapter extends RecyclerView.Adapter<IngredientsAdapter.MyViewHolder> {

    private static final String TAG = "INGREDIENTS_ADAPTER";
    private Context mContext;
    private String[] myList;

    public IngredientsAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public IngredientsAdapter(Context mContext, String[] dataList) {
        this.mContext = mContext;
        this.myList = dataList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_ingredients, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Indexes from 0 to length minus 1 are the only ones requested, because getItemCount
        // reports the array length.
        String ingredient = myList[position];
        holder.textViewTitle.setText(ingredient);
    }

    @Override
    public int getItemCount() {
        return myList != null ? myList.length : 0;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        View view;
        TextView textViewTitle;

        public MyViewHolder(View view) {
            super(view);

            this.view = view;
            textViewTitle = view.findViewById(R.id.tv_row_ingredient);
        }
    }
}
