package br.com.velvilor.app.ui.search;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.models.Product;
import br.com.velvilor.app.utils.PicassoUtil;
import br.com.velvilor.app.utils.URLResolverUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the price-comparison carousel: one product each, with its image, title and price. The
 * store button opens the product link through URLResolverUtil.
 */
public class ComparaiAdapter extends RecyclerView.Adapter<ComparaiAdapter.ViewHolder> {

    private Activity activity;
    private List<Product> products = new ArrayList<>();

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_comparai_view_type, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Product product = products.get(position);
        holder.titleText.setText(product.getTitle());
        holder.priceText.setText(product.getPrice());
        PicassoUtil.getInstance().load(product.getImageUrl(), holder.image);
        holder.goToStoreButton.setOnClickListener(v -> {
            FirebaseUtil.getInstance(activity).logEvent("comparai_go_store");
            new URLResolverUtil(activity).resolve(product.getUrl(), "", new Bundle());
        });
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView image;
        private final AppCompatTextView titleText;
        private final AppCompatTextView priceText;
        private final ConstraintLayout goToStoreButton;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_image);
            titleText = itemView.findViewById(R.id.tv_compare_title);
            priceText = itemView.findViewById(R.id.tv_product_price);
            goToStoreButton = itemView.findViewById(R.id.bt_go_to_store);
        }
    }
}
