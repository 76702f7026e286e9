/*
 * Wraps an image byte array in a fragment: newInstance stores the bytes in the arguments bundle,
 * and onCreateView reads them back and decodes them into the banner image view each time the view
 * is made.
 */
package com.belnerix.morneau.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

/**
 * One page of the home banner: the image decoded from its bytes. A null image leaves the page
 * empty.
 */
public class BannerImageFragement extends Fragment {

    private static final String ARG_IMAGE = "image";

    public static BannerImageFragement newInstance(byte[] image) {
        BannerImageFragement fragment = new BannerImageFragement();
        Bundle args = new Bundle();
        // Keeping the bytes in the arguments rather than a field lets them survive the framework
        // recreating the fragment.
        args.putByteArray(ARG_IMAGE, image);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_banner_image, container, false);
        byte[] image = getArguments().getByteArray(ARG_IMAGE);
        if (image != null) {
            ImageView imageView = (ImageView) view.findViewById(R.id.banner_image);
            // decodeByteArray returns null for bytes it cannot decode, which leaves the image view
            // empty, as with a null array.
            imageView.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
        }
        return view;
    }
}
