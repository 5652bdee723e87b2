/*
 * Supplies the grid cells that preview picked files. Each cell inflates gv_item, and Glide fills
 * it with a PDF placeholder drawable or the image behind the Uri. The count and items come
 * straight from the Uri list passed in, which is held by reference.
 */
package com.belratec.kbsacademy.assignment;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belratec.kbsacademy.R;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context ctx;
    private ImageView ivGallery;
    ArrayList<Uri> mArrayUri;
    private int pos;




    public GalleryAdapter(Context applicationContext, ArrayList<Uri> mArrayUri) {
        this.ctx = applicationContext;

        this.mArrayUri = mArrayUri;
    }

    @Override
    public int getCount() {
        return mArrayUri.size();
    }

    @Override
    public Object getItem(int position) {
        return mArrayUri.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    /**
     * Inflates a new cell on each call, leaving the recycled view unused. A Uri whose text
     * contains "pdf" or "PDF" anywhere gets the placeholder; that test runs before the
     * image-extension test, and a Uri matching neither leaves the image view as inflated.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        pos = i;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View gridView = inflater.inflate(R.layout.gv_item, viewGroup, false);
        ivGallery = gridView.findViewById(R.id.ivGallery);

        if(mArrayUri.get(i).toString().contains("pdf")||mArrayUri.get(i).toString().contains("PDF")){
            //set pdf image
            Glide.with(ctx).asBitmap().load(R.drawable.pdf_place_holder).optionalCenterCrop().into(ivGallery);

        }else if(mArrayUri.get(i).toString().contains(".JPEG")||mArrayUri.get(i).toString().contains(".jpeg")||mArrayUri.get(i).toString().contains(".JPG")||mArrayUri.get(i).toString().contains(".jpg")||mArrayUri.get(i).toString().contains(".PNG")||mArrayUri.get(i).toString().contains(".png")) {

            //set image to the imageview
            Glide.with(ctx).load(mArrayUri.get(i)).optionalCenterCrop().into(ivGallery);
        }






        return gridView;
    }

    /**
     * Takes the extension from the URL text and maps it with MimeTypeMap; for example
     * "files/photo.png" gives "png", then "image/png". It returns null when there is no known
     * mapping.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }
}
