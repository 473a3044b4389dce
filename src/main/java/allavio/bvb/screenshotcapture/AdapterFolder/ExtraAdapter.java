/*
 * Lists an array of text labels, one row per entry, for an AdapterView. Each row is a TextView
 * whose size is set through MyUtils and whose text is the label at that position.
 */
package allavio.bvb.screenshotcapture.AdapterFolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import allavio.bvb.galleryvc.MyUtils;
import allavio.bvb.screenshotcapture.R;

public class ExtraAdapter extends BaseAdapter {
	LayoutInflater inflater = null;
	private Context mContext;
	private String[] labels;

	public ExtraAdapter(Context c, String[] labels) {
		mContext = c;
		this.labels = labels;
		inflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		return labels.length;
	}

	/**
	 * Returns the position itself, not the label, so callers must index labels on their own.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, and the incoming convertView is not reused.
		convertView = inflater.inflate(R.layout.extra_adapter, null);

		TextView text = convertView.findViewById(R.id.text);
		MyUtils.setsize(mContext,text,478,138);
		text.setText(labels[position]);
		return convertView;
	}


	/**
	 * Scales W and H by the screen width over 1080. For example, W = 540 on a 720px-wide screen
	 * gives 540*720/1080 = 360 pixels.
	 */
	public void SetUIRelative(View view, int W, int H) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(W * mContext.getResources().getDisplayMetrics().widthPixels / 1080, H * mContext.getResources().getDisplayMetrics().widthPixels / 1080);
		view.setLayoutParams(params);
	}

}
