package com.zalbetix.pic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalbetix.ui.PicInfoActivity;
import com.ellavel.baseview.ImageDetailViewPager;
import com.ellavel.loadimage.ImageWorker;
import com.ellavel.loadimage.Utils;
import com.ellavel.wb.R;
import com.ellavel.zoom.GestureImageView;

/**
 * This fragment shows a single image as a page of the image ViewPager.
 */
public class PicDetailFragment extends Fragment {
	/**
	 * The key says "resId", but the value is the image address string.
	 */
	private static final String IMAGE_DATA_EXTRA = "resId";
	private String mImageUrl;

	private GestureImageView mImageView;

	private ImageWorker mImageWorker;
	private ImageDetailViewPager mPager;
	private GestureImageView.OnPageChangeCallback mActivity;

	/**
	 * Factory method to generate a new instance of the fragment given an image
	 * address.
	 * 
	 * @param imageUrl
	 *            The image address to load
	 * @return A new instance of PicDetailFragment with imageUrl extras
	 */
	public static PicDetailFragment newInstance(String imageUrl,ImageDetailViewPager pager,GestureImageView.OnPageChangeCallback activity) { 
		// Only the address goes into the arguments; the pager and activity are kept only in
		// fields.
		final PicDetailFragment f = new PicDetailFragment(pager,activity);

		final Bundle args = new Bundle();
		args.putString(IMAGE_DATA_EXTRA, imageUrl);
		f.setArguments(args);
		return f;
	}

	/** Used by the system to restore the page (e.g. after a rotation); onCreateView then links it to its pager and host. */
	public PicDetailFragment() {
	}

	public PicDetailFragment(ImageDetailViewPager pager,GestureImageView.OnPageChangeCallback activity){
		mPager=pager;
		mActivity=activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Missing arguments give an empty address.
		mImageUrl = getArguments() != null ? getArguments().getString(
				IMAGE_DATA_EXTRA) : "";
	}

	// This is the XML view that contains the image and loading progress bar
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.draw_detail_fragment,
				container, false);
		mImageView = (GestureImageView) v.findViewById(R.id.imageView);
		// Links the image to the pager and the activity for page-change callbacks; a restored page
		// takes the pager it is added to and its host.
		if (mPager == null) {
			mPager = (ImageDetailViewPager) container;
			mActivity = (GestureImageView.OnPageChangeCallback) getActivity();
		}
		mImageView.setViewPager(mPager);
		mImageView.setOnPageChangeCallback(mActivity);
		return v;
	} 
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The image loads through the static worker of the host, PicInfoActivity or CopyOfPicInfoActivity.
		mImageWorker = PicInfoActivity.class.isInstance(getActivity()) ? PicInfoActivity.mImageWorker : CopyOfPicInfoActivity.mImageWorker;
		mImageWorker.loadImage(mImageUrl, mImageView);

		// A click listener is attached only when the host implements OnClickListener and an action
		// bar is available.
		if (View.OnClickListener.class.isInstance(getActivity())
				&& Utils.hasActionBar()) {
			mImageView.setOnClickListener((View.OnClickListener) getActivity());
		}
	}

	/**
	 * Cancels the image load (if it hasn't started yet), and cleans up the
	 * ImageView. This ensures that there are no strong references from the
	 * ImageView to the drawable and other memory intensive objects, allowing
	 * them to be cleaned up quickly.
	 */
	public void cancelWork() {
		ImageWorker.cancelWork(mImageView);
		mImageView.setImageDrawable(null);
		mImageView = null;
	}
}
