/*
 * Requests the banner list on a background thread and reports the outcome on the main thread. It
 * then downloads the first banner's image and swaps it in. The views are built lazily by
 * showBanner, and every setter only stores its value and reapplies it if the views already exist.
 * Location, images and fold state meet in applyLocation and applyImages, which decide the child
 * order, the drawables and the labels.
 */
package net.zalvovan.m.banner.impl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import net.zalvovan.m.banner.Banner;
import net.zalvovan.m.banner.Banner.BannerDefaultImage;
import net.zalvovan.m.banner.Banner.BannerLocation;
import net.zalvovan.m.common.HttpConnector;
import net.zalvovan.m.common.Result;
import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.platform.htmon.ResultImpl;

import tw.com.pridera.monstersandroid.R;

/**
 * One banner in a layout: loads the banners of the game code, market and client from the banner
 * server (banner_url), shows the first one's image at its location (the default image until the
 * image has come), opens its link on a tap, and removes itself. A bookmark button below (above,
 * at the bottom) folds the image away and back. Resource ids of 0 take the module's own images.
 */
public class BannerImpl {
	private final Activity activity;
	private final SettingConfig config;
	private final RelativeLayout layout;
	private final String bannerUrl;
	private final String gameCode;
	private final String marketValue;
	/**
	 * Main-looper handler; the worker thread posts through it so the listener and all view changes
	 * run on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private BannerLocation location;
	private BannerDefaultImage defaultImage;
	private int backgroundResource;
	private int upButtonResource;
	private int downButtonResource;

	private LinearLayout view;
	private ImageView image;
	private Button bookmark;
	/**
	 * Null until the image download succeeds; until then applyImages shows the default image for
	 * the chosen colour.
	 */
	private Bitmap bannerBitmap;
	/**
	 * Written on the worker thread from the first banner; a tap before it is set opens nothing.
	 */
	private String linkUrl;
	/**
	 * Starts unfolded; only the bookmark button toggles it.
	 */
	private boolean folded;

	public BannerImpl(Activity activity, SettingConfig config, BannerLocation location, RelativeLayout layout,
			String bannerUrl, String gameCode, int backgroundResource, int upButtonResource, int downButtonResource,
			BannerDefaultImage defaultImage, String marketValue) {
		this.activity = activity;
		this.config = config;
		this.location = location;
		this.layout = layout;
		this.bannerUrl = bannerUrl;
		this.gameCode = gameCode;
		this.backgroundResource = backgroundResource;
		this.upButtonResource = upButtonResource;
		this.downButtonResource = downButtonResource;
		this.defaultImage = defaultImage;
		this.marketValue = marketValue;
	}

	/**
	 * Asks the banner server for the banners on a worker thread; the listener hears on the main
	 * thread, and the first banner's image follows.
	 */
	public void loadBanner(final BannerLoadListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Result result;
				String imageUrl = null;
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("game_code", gameCode);
					params.put("market", marketValue);
					params.put("channel", Banner.getChannel());
					params.put("client_id", Banner.getClientId());
					params.put("locale", config.locale);
					HttpResponse response = new HttpConnector(bannerUrl, "GET", "UTF-8").execute(params);
					String body = EntityUtils.toString(response.getEntity(), "UTF-8");
					// A non-200 status skips parsing, so it falls into the no-banner result just
					// like an empty list; a body that is not the expected JSON throws and ends in
					// the catch.
					JSONArray banners = response.getStatusLine().getStatusCode() == 200 ? new JSONObject(body).getJSONArray("banners") : null;
					if (banners == null || banners.length() == 0) {
						// The failure message carries the server's body, or below the exception's
						// text, to help diagnosis.
						result = new ResultImpl(65537, "no banner: " + body);
					} else {
						imageUrl = banners.getJSONObject(0).getString("image_url");
						linkUrl = banners.getJSONObject(0).getString("link_url");
						result = new ResultImpl(0, "success");
					}
				} catch (Exception e) {
					result = new ResultImpl(65537, String.valueOf(e));
				}
				final Result answer = result;
				// The listener hears before the image is fetched, so success means the list
				// arrived, not that the image did.
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onLoad(answer);
					}
				});
				// Reached only on success; if the image download fails it is merely printed, and
				// the default image stays.
				if (imageUrl != null) {
					try {
						byte[] data = EntityUtils.toByteArray(new HttpConnector(imageUrl).execute((Map<String, String>) null).getEntity());
						// Undecodable data yields a null bitmap, which keeps the default image
						// showing.
						final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
						handler.post(new Runnable() {
							@Override
							public void run() {
								bannerBitmap = bitmap;
								applyImages();
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/** Puts the banner in the layout, on the main thread. */
	public void showBanner() {
		// The views are built once and later calls only reapply location and images; the parent
		// check keeps a second call from adding the view twice.
		if (view == null) {
			view = new LinearLayout(activity);
			view.setOrientation(LinearLayout.VERTICAL);
			image = new ImageView(activity);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (linkUrl != null) {
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl)));
					}
				}
			});
			bookmark = new Button(activity);
			bookmark.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Folding hides the image and swaps the bookmark's drawable or label, and
					// tapping again restores both.
					folded = !folded;
					applyImages();
				}
			});
		}
		applyLocation();
		applyImages();
		if (view.getParent() == null) {
			layout.addView(view);
		}
	}

	public void removeBanner() {
		// Before showBanner there is no view and nothing happens; afterwards the views are kept,
		// so showBanner can add them back.
		if (view != null) {
			layout.removeView(view);
		}
	}

	public void setBannerLocation(BannerLocation bannerLocation) {
		location = bannerLocation;
		applyLocation();
	}

	public void setBannerDefaultImage(BannerDefaultImage bannerDefaultImage) {
		defaultImage = bannerDefaultImage;
		applyImages();
	}

	public void setBannerBackgroundResource(int resourceId) {
		backgroundResource = resourceId;
		applyImages();
	}

	public void setBannerUpButtonResource(int resourceId) {
		upButtonResource = resourceId;
		applyImages();
	}

	public void setBannerDownButtonResource(int resourceId) {
		downButtonResource = resourceId;
		applyImages();
	}

	/** Top or bottom of the layout; landscape banners keep their width, portrait ones fill it. */
	private void applyLocation() {
		// Setters may run before showBanner; their values are stored and applied when the view is
		// built.
		if (view == null) {
			return;
		}
		boolean top = location == BannerLocation.TOP_LANDSCAPE || location == BannerLocation.TOP_PORTRAIT;
		boolean landscape = location == BannerLocation.TOP_LANDSCAPE || location == BannerLocation.BOTTOM_LANDSCAPE;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				landscape ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(top ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		view.setLayoutParams(params);
		// Children are re-added on every call: a top banner puts the image above the bookmark, a
		// bottom one puts the bookmark above the image, so the bookmark always faces the screen's
		// middle.
		view.removeAllViews();
		view.addView(top ? image : bookmark);
		view.addView(top ? bookmark : image);
	}

	private void applyImages() {
		if (view == null) {
			return;
		}
		if (bannerBitmap != null) {
			image.setImageBitmap(bannerBitmap);
		} else {
			image.setImageResource(defaultImage == BannerDefaultImage.WHITE ? R.drawable.banner_default_white : R.drawable.banner_default_black);
		}
		image.setVisibility(folded ? View.GONE : View.VISIBLE);
		// A background id of 0 clears the background instead of falling back to a drawable.
		view.setBackgroundResource(backgroundResource);
		// A button id of 0 uses the module's up or down bookmark with a fold or unfold label; a
		// custom id is shown with no text.
		int button = folded ? downButtonResource : upButtonResource;
		bookmark.setBackgroundResource(button != 0 ? button : folded ? R.drawable.banner_bookmark_down : R.drawable.banner_bookmark_up);
		bookmark.setText(button != 0 ? "" : activity.getString(folded ? R.string.banner_unfold : R.string.banner_fold));
	}
}
