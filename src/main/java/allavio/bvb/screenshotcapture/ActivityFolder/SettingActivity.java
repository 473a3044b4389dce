/*
 * Lets the user change capture settings that are stored as strings through FileUtils under the
 * keys quality, format, prefix, sound and shakes. onCreate reads each key with a default (90, jpg,
 * IMG, and 0 for both toggles) to fill the labels and toggle images, then attaches handlers. The
 * toggles flip their stored value between 0 and 1, and each of the three labels opens a small
 * dialog whose choice is saved and shown at once. When ALLAVIO_SplashActivity.isFromPlayStore is
 * set, a native ad view is bound to its asset views and loaded, and its container stays hidden
 * until an ad arrives.
 */
package allavio.bvb.screenshotcapture.ActivityFolder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;

import allavio.bvb.galleryvc.MyUtils;
import allavio.bvb.screenshotcapture.AdapterFolder.ExtraAdapter;
import allavio.bvb.screenshotcapture.R;
import allavio.bvb.screenshotcapture.Utility.FileUtils;
import allavio.bvb.screenshotcapture.Utility.ALLAVIO_MyUtils;

@SuppressWarnings("ALL")
public class SettingActivity extends Activity {
	Context context;
	TextView tv_quality,tv_format,tv_prefix;
	/**
	 * Six quality choices kept as strings, so the chosen entry can be saved and displayed as is;
	 * the trailing comma adds no element.
	 */
	String[] qualityStrings={"50","60","70","80","90","100",};
	String[] formatStrings={"jpg","png"};
	ImageView btn_sound,btn_shake,backy;
	RelativeLayout mytop;

	private FrameLayout flNativeAds;
	private UnifiedNativeAdView nativeAdView;
	private AdLoader adLoader;
	private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		flNativeAds = findViewById(R.id.flNativeAds);
		// Hidden before any ad request, so an empty ad layout is never shown; it is made visible
		// only in the load callback.
		flNativeAds.setVisibility(View.GONE);

		if (ALLAVIO_SplashActivity.isFromPlayStore)
		{
			initNativeAdvanceAds();
		}

		// Every FileUtils and setsize call below uses context, so it must be assigned before them.
		// The ad setup above uses the activity directly and does not need it.
		context=SettingActivity.this;

		tv_format=findViewById(R.id.tv_format);
		tv_quality=findViewById(R.id.tv_quality);
		tv_prefix=findViewById(R.id.tv_prefix);
		btn_sound=findViewById(R.id.btn_sound);
		btn_shake=findViewById(R.id.btn_shake);
		backy=findViewById(R.id.backy);
		mytop=findViewById(R.id.mytop);

		ALLAVIO_MyUtils.setsize(context, backy, 70, true);


		backy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				onBackPressed();
			}
		});


		// Each read builds a fresh FileUtils and falls back to the given default when the key has
		// not been saved yet, so a first launch shows 90, jpg and IMG.
		tv_quality.setText(new FileUtils(context).get_STRING(context, "quality", "90"));
		tv_format.setText(new FileUtils(context).get_STRING(context, "format", "jpg"));
		tv_prefix.setText(new FileUtils(context).get_STRING(context, "prefix", "IMG"));
		MyUtils.setsize(context, findViewById(R.id.square1), 984, 360);
		MyUtils.setsize(context, findViewById(R.id.square2), 984, 524);
		MyUtils.setsize(context, btn_sound, 152, 76);
		MyUtils.setsize(context, btn_shake, 152, 76);
		// A toggle counts as off only when its stored value is exactly "0" (the default); any
		// other stored value shows the on image.
		if(new FileUtils(context).get_STRING(context, "sound", "0").equals("0"))
		{
			btn_sound.setImageResource(R.drawable.toggle_off);
		}
		else
		{
			btn_sound.setImageResource(R.drawable.toggle_on);
		}
		if(new FileUtils(context).get_STRING(context, "shakes", "0").equals("0"))
		{
			btn_shake.setImageResource(R.drawable.toggle_off);
		}
		else
		{
			btn_shake.setImageResource(R.drawable.toggle_on);
		}

		btn_sound.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The current state is read from storage on each click rather than kept in a
				// field. The image and the stored value are then flipped together, so they stay in
				// step.
				if(new FileUtils(context).get_STRING(context, "sound", "0").equals("0"))
				{
					btn_sound.setImageResource(R.drawable.toggle_on);
					new FileUtils(context).save_STRING(context, "sound", "1");
				}
				else
				{
					btn_sound.setImageResource(R.drawable.toggle_off);
					new FileUtils(context).save_STRING(context, "sound", "0");
				}
			}
		});
		btn_shake.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Same flip as the sound toggle, but stored under the key "shakes".
				if(new FileUtils(context).get_STRING(context, "shakes", "0").equals("0"))
				{
					btn_shake.setImageResource(R.drawable.toggle_on);
					new FileUtils(context).save_STRING(context, "shakes", "1");
				}
				else
				{
					btn_shake.setImageResource(R.drawable.toggle_off);
					new FileUtils(context).save_STRING(context, "shakes", "0");
				}
			}
		});
		tv_quality.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                final Dialog mDialog = new Dialog(SettingActivity.this);
                mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // A transparent window background with no title, so only the layout's own shape is
                // drawn.
                mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                mDialog.setContentView(R.layout.dialog_quality);
                LinearLayout poplayq=mDialog.findViewById(R.id.poplayq);
                ListView list1=mDialog.findViewById(R.id.list1);
                MyUtils.setsize(context, poplayq, 900, 1232);
                list1.setAdapter(new ExtraAdapter(context, qualityStrings));
                list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
					{
						mDialog.dismiss();
						// i is the tapped row position, used as an index into qualityStrings, the
						// same array given to the adapter. The dialog closes, then the value is
						// saved and shown on the label.
						new FileUtils(context).save_STRING(context, "quality", qualityStrings[i]);
						tv_quality.setText(qualityStrings[i]);

					}
				});
                mDialog.show();
			}
		});
		tv_format.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                final Dialog mDialog = new Dialog(SettingActivity.this);
                mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                mDialog.setContentView(R.layout.dialog_format);
				TextView btn1=mDialog.findViewById(R.id.btn1);
				TextView btn2=mDialog.findViewById(R.id.btn2);
                LinearLayout poplay=mDialog.findViewById(R.id.poplay);
                MyUtils.setsize(context, poplay, 900, 610);
				MyUtils.setsize(context, btn1, 478, 138);
				MyUtils.setsize(context, btn2, 478, 138);
				btn1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view3) {
						mDialog.dismiss();
						// The two buttons store the literal strings "jpg" and "png", matching the
						// default used when the label is first filled.
						new FileUtils(context).save_STRING(context, "format", "jpg");
						tv_format.setText("jpg");

					}
				});
				btn2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view3) {
						mDialog.dismiss();
						new FileUtils(context).save_STRING(context, "format", "png");
						tv_format.setText("png");

					}
				});
                mDialog.show();
			}
		});
		
		tv_prefix.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                final Dialog mDialog = new Dialog(SettingActivity.this);
                mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                mDialog.setContentView(R.layout.dialog_prefix);
				final EditText et_change=mDialog.findViewById(R.id.et_change);
				ImageView donebtn=mDialog.findViewById(R.id.donebtn);
                LinearLayout poplay1=mDialog.findViewById(R.id.poplay1);
                MyUtils.setsize(context, poplay1, 900, 670);
                MyUtils.setsize(context, et_change, 674, 136);
                MyUtils.setsize(context, donebtn, 336, 124);
                // Pre-fills the field with the stored prefix (or IMG by default) and places the
                // cursor after its last character.
                et_change.setText(new FileUtils(context).get_STRING(context, "prefix", "IMG"));
                et_change.setSelection(et_change.getText().toString().length());
                donebtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view3) {
						// An empty entry is not saved: the dialog closes, and both the stored
						// prefix and tv_prefix keep their previous value.
						if(et_change.getText().toString().equals(""))
		       			{
		       				et_change.setText("IMG");
		       				mDialog.dismiss();
		        		}
		        		else
		        		{
		        			mDialog.dismiss();
		        			// Any non-empty text is stored as typed, with no trimming or other
		        			// checks.
		        			new FileUtils(context).save_STRING(context, "prefix", et_change.getText().toString());
		   				 	tv_prefix.setText(et_change.getText().toString());
		        		}
					}
				});
                mDialog.show();
			}
		});	
	}

	@Override
	public void onBackPressed()
	{
		// Only closes this screen, so the user returns to whatever activity opened it.
		finish();

	}

	private void initNativeAdvanceAds() {

		nativeAdView = findViewById(R.id.ad_view);

		// Each asset view from the layout is registered on the UnifiedNativeAdView, so the SDK
		// knows which child shows which part of the ad before one is bound. loadNativeAds is
		// called only after this.
		nativeAdView.setMediaView(nativeAdView.findViewById(R.id.ad_media));

		nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
		nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
		nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
		nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_icon));
		nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars));
		nativeAdView.setAdvertiserView(nativeAdView.findViewById(R.id.ad_advertiser));

		loadNativeAds();

	}

	private void populateNativeAdView(UnifiedNativeAd nativeAd,
									  UnifiedNativeAdView adView) {

		VideoController vc = nativeAd.getVideoController();


		vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks()
		{
			@Override
			public void onVideoEnd() {
				super.onVideoEnd();
			}
		});
		TextView headlineView = ((TextView) adView.getHeadlineView());
		// Headline, body and call-to-action are set without null checks. The icon, star rating and
		// advertiser below are optional and are checked first.
		headlineView.setText(nativeAd.getHeadline());
		TextView bodyView = ((TextView) adView.getBodyView());
		bodyView.setText(nativeAd.getBody());
		((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());


		NativeAd.Image icon = nativeAd.getIcon();

		if (icon == null)
		{
			// INVISIBLE rather than GONE, so the missing icon still keeps its space and the ad
			// layout does not shift.
			adView.getIconView().setVisibility(View.INVISIBLE);
		}
		else
		{
			((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
			adView.getIconView().setVisibility(View.VISIBLE);
		}

		if (nativeAd.getStarRating() == null)
		{
			adView.getStarRatingView().setVisibility(View.INVISIBLE);
		}
		else {
			((RatingBar) adView.getStarRatingView())
					.setRating(nativeAd.getStarRating().floatValue());
			adView.getStarRatingView().setVisibility(View.VISIBLE);
		}

		if (nativeAd.getAdvertiser() == null)
		{
			adView.getAdvertiserView().setVisibility(View.INVISIBLE);
		}
		else {
			((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
			adView.getAdvertiserView().setVisibility(View.VISIBLE);
		}

		// Called after all asset views are filled; it binds the ad to the view for the SDK's own
		// handling.
		adView.setNativeAd(nativeAd);


	}

	private void loadNativeAds() {
		// Video ads in this native slot start with sound on.
		VideoOptions videoOptions = new VideoOptions.Builder()
				.setStartMuted(false)
				.build();

		NativeAdOptions adOptions = new NativeAdOptions.Builder()
				.setVideoOptions(videoOptions)
				.build();

		AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.screen_setting_native));
		adLoader = builder.forUnifiedNativeAd(
				new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
					@Override
					public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
						// Only show the ad once the loader has finished loading
						if (adLoader.isLoading())
						{

						}
						else
						{

							// The container hidden in onCreate is revealed here, in the same
							// branch that fills the view with the loaded ad.
							flNativeAds.setVisibility(View.VISIBLE);

							populateNativeAdView(ad, nativeAdView);
						}
					}
				}).withAdListener(
				new AdListener() {
					@Override
					public void onAdFailedToLoad(int errorCode) {
						adLoader.isLoading();
					}
				}).withNativeAdOptions(adOptions).build();


		if (ALLAVIO_SplashActivity.isFromPlayStore)
		{
			adLoader.loadAd(ConsentSDK.getAdRequest(this));
		}

	}

}
