/*
 * Builds one photo page from its arguments: it sets the title and caption, loads the asset photo
 * into the image view, and registers the photo for the activity's context menu. showCaption can
 * run before or after the view exists. It always records the choice in the arguments and touches
 * the view only once the view is there.
 */
package com.mivorio.dev672710.app698407;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo screen: the photo, its title and its caption. Caption visibility is kept
 * in the arguments, so it holds for a page whose view is not made yet and after recreation.
 */
public class PhotoViewerFragment extends Fragment {

    /**
     * Argument keys; showCaption rewrites ARG_SHOW_CAPTION, and the other keys are only read.
     */
    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_SHOW_CAPTION = "showCaption";

    /**
     * Kept outside the arguments because a loader cannot go into a Bundle, so a recreated fragment
     * starts with this field null.
     */
    private PhotoLoader loader;
    /**
     * Null until onCreateView runs, which is why showCaption checks it.
     */
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
                                                  boolean showCaption, PhotoLoader loader) {
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_SHOW_CAPTION, showCaption);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        // Only fragments made through this factory get the caller's loader.
        fragment.loader = loader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_page, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        // No animation here, so a new or restored page shows its caption state at once.
        showCaption(args.getBoolean(ARG_SHOW_CAPTION), false);

        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // A page that the FragmentManager restores after recreation comes without a loader.
        if (loader == null) {
            loader = PhotoLoader.create(getActivity());
        }
        loader.load(Uri.parse("file:///android_asset/" + args.getString(ARG_PATH)), photo);
        // A long press on the photo opens the activity's context menu.
        getActivity().registerForContextMenu(photo);
        return view;
    }

    public void showCaption(boolean show, boolean animate) {
        // Written first so the setting is kept even when there is no view; onCreateView reads it
        // back later.
        getArguments().putBoolean(ARG_SHOW_CAPTION, show);
        if (captionPanel == null) {
            return;
        }
        // Fades in when showing and fades out when hiding; the visibility change follows in both
        // cases.
        if (animate) {
            captionPanel.startAnimation(AnimationUtils.loadAnimation(captionPanel.getContext(),
                    show ? android.R.anim.fade_in : android.R.anim.fade_out));
        }
        captionPanel.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
