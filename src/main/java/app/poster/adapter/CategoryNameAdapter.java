/*
 * Lists category names as tappable rows, and a tap passes that category's id, not its position, to
 * a CategoryClickListener.
 */
package app.poster.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrabex.postermaker.R;
import com.dalrabex.postermaker.model.PosterData;

import app.callback.CategoryClickListener;

import java.util.ArrayList;

public class CategoryNameAdapter extends RecyclerView.Adapter {

    /**
     * Each entry supplies both the shown name and the id reported on tap.
     */
    public ArrayList<PosterData> categories;
    public CategoryClickListener listener;

    public CategoryNameAdapter(ArrayList<PosterData> categories, CategoryClickListener listener) {
        this.categories = categories;
        this.listener = listener;
    }

    public static class CategoryNameViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public LinearLayout nameLayout;

        public CategoryNameViewHolder(View view) {
            super(view);

            nameText = view.findViewById(R.id.tv_cat_name);
            nameLayout = view.findViewById(R.id.name_ll);
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cat_name, parent, false);
        return new CategoryNameViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        CategoryNameViewHolder categoryNameViewHolder = (CategoryNameViewHolder) holder;

        categoryNameViewHolder.nameText.setText(categories.get(pos).getCat_name());
        // setAllCaps changes only how the name is displayed, not the string held in the list.
        categoryNameViewHolder.nameText.setAllCaps(true);

        // The lambda reads categories.get(pos) at tap time, so if the list changes without a
        // rebind, the id comes from whatever entry then sits at that index.
        categoryNameViewHolder.nameLayout.setOnClickListener(view -> listener.onCategoryClick(categories.get(pos).getCat_id()));
    }
}
