/*
 * Shows a slider of uploaded files, one page per item, each with white 14sp description text over
 * a background picked from its URL: a bundled PDF placeholder drawable, the image itself loaded by
 * Glide for JPEG/JPG/PNG URLs, or an empty view otherwise. The item list can be replaced, appended
 * to or shortened, and each change calls notifyDataSetChanged so the slider redraws; getCount
 * reports the list size. Tapping a page's image opens a full-screen image or PDF activity chosen
 * by the URL's extension, or shows a toast when neither matches.
 */
package com.belratec.kbsacademy.myuploads;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.smarteist.autoimageslider.SliderViewAdapter;
import com.belratec.kbsacademy.Activities.FullScreenImgActivity;
import com.belratec.kbsacademy.Activities.FullScreenPdfActivity;
import com.belratec.kbsacademy.R;
import com.zolad.zoominimageview.ZoomInImageViewAttacher;

import java.util.ArrayList;
import java.util.List;

public class SliderAdapterExampleMyUploads extends SliderViewAdapter<SliderAdapterExampleMyUploads.SliderAdapterVH> {
    /**
     * Used by the click handler to build intents, start activities and show toasts, long after
     * construction.
     */
    private Context context;
    /**
     * Starts empty so getCount returns 0 before renewItems runs; renewItems swaps in the caller's
     * own list object, so later addItem and deleteItem calls change that same list.
     */
    private List<SliderItemMyUploads> mSliderItems = new ArrayList<>();

    public SliderAdapterExampleMyUploads(Context context) {
        this.context = context;
    }

    public void renewItems(List<SliderItemMyUploads> sliderItems) {
        this.mSliderItems = sliderItems;
        notifyDataSetChanged();
    }

    /**
     * position must lie in 0..size-1, otherwise List.remove throws IndexOutOfBoundsException.
     */
    public void deleteItem(int position) {
        this.mSliderItems.remove(position);
        notifyDataSetChanged();
    }

    public void addItem(SliderItemMyUploads sliderItem) {
        this.mSliderItems.add(sliderItem);
        notifyDataSetChanged();
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider_layout_item_myuploads, null);
        return new SliderAdapterVH(inflate);
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, final int position) {

        final SliderItemMyUploads sliderItem = mSliderItems.get(position);

        viewHolder.textViewDescription.setText(sliderItem.getDescription());
        viewHolder.textViewDescription.setTextSize(14);
        viewHolder.textViewDescription.setTextColor(Color.WHITE);
        // Matches "pdf" anywhere in the URL, not only as an extension, and is tested before the
        // image checks: a URL such as ".../pdf/photo.png" gets the PDF placeholder.
        if (sliderItem.getImageUrl().contains("pdf") || sliderItem.getImageUrl().contains("PDF")) {

            Glide.with(viewHolder.itemView)
                    .asBitmap()
                    .load(R.drawable.pdf_place_holder)
                    .into(viewHolder.imageViewBackground);
        }else if (sliderItem.getImageUrl().contains(".JPEG")
            || sliderItem.getImageUrl().contains(".jpeg") || sliderItem.getImageUrl().contains(".JPG") || sliderItem.getImageUrl().contains(".jpg")
            || sliderItem.getImageUrl().contains(".PNG") || sliderItem.getImageUrl().contains(".png")) {
            // Glide loads the URL asynchronously and binds the request to this item view's
            // lifecycle.
            Glide.with(viewHolder.itemView)
                .load(sliderItem.getImageUrl())
                .into(viewHolder.imageViewBackground);
        } else {
            // Clearing cancels any pending load and empties the view, so a reused page does not
            // keep showing the previous item's picture.
            Glide.with(viewHolder.itemView).clear(viewHolder.imageViewBackground);
        }
        // iv_auto_image_slider is the same view as imageViewBackground; a fresh listener is set on
        // every bind, replacing the old one, so a reused page opens the item now bound to it.
        viewHolder.itemView.findViewById(R.id.iv_auto_image_slider).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Image extensions are checked before ".pdf", so a URL containing both ".png" and
                // ".pdf" opens as an image. This test needs a leading dot, unlike the placeholder
                // test above.
                if (sliderItem.getImageUrl().contains(".jpg") || sliderItem.getImageUrl().contains(".JPG")
                        || sliderItem.getImageUrl().contains(".jpeg") || sliderItem.getImageUrl().contains(".JPEG")
                        || sliderItem.getImageUrl().contains(".png") || sliderItem.getImageUrl().contains(".PNG")
                ) {

                    Intent intent = new Intent(context, FullScreenImgActivity.class);
                    // Both extras carry the raw URL; "" + turns a null URL into the text "null".
                    intent.putExtra("assignment_id", "" + sliderItem.getImageUrl());
                    intent.putExtra("url", "" + sliderItem.getImageUrl());

                    // Needed because context may not be an Activity, and Android rejects
                    // startActivity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (sliderItem.getImageUrl().contains(".pdf") || sliderItem.getImageUrl().contains(".PDF")) {

                    Intent intent = new Intent(context, FullScreenPdfActivity.class);
                    intent.putExtra("assignment_id", "" + sliderItem.getImageUrl());
                    // Passes a Google Docs viewer address with the file URL appended as-is, rather
                    // than the file URL itself.
                    intent.putExtra("url", "https://docs.google.com/gview?embedded=true&url=" + sliderItem.getImageUrl());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    // Reached when the URL has none of the image extensions and no ".pdf"; for
                    // example, a URL containing "pdf" without the dot shows the PDF placeholder
                    // but only gets this toast when tapped.
                    Toast.makeText(context, "Preview not available..", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    @Override
    public int getCount() {
        //slider view count could be dynamic size
        return mSliderItems.size();
    }

    /**
     * Holds the views looked up once when a page is inflated, so binding does not search the
     * layout again.
     */
    class SliderAdapterVH extends SliderViewAdapter.ViewHolder {

        View itemView;
        ImageView imageViewBackground;
        ImageView imageGifContainer;
        TextView textViewDescription;

        public SliderAdapterVH(View itemView) {
            super(itemView);
            imageViewBackground = itemView.findViewById(R.id.iv_auto_image_slider);
            // Each holder gets its own zoom attacher, which adds zoom behaviour to the background
            // image view.
            ZoomInImageViewAttacher attacher = new ZoomInImageViewAttacher();
            attacher.attachImageView(imageViewBackground);
            imageGifContainer = itemView.findViewById(R.id.iv_gif_container);
            textViewDescription = itemView.findViewById(R.id.tv_auto_image_slider);
            this.itemView = itemView;
        }
    }
}
