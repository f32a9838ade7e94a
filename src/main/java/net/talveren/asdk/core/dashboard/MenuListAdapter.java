/*
 * Keeps an ordered list of Item objects for a menu list and builds every row anew in getView,
 * ignoring convertView. The item's exact class decides the row: a plain Item is a bold header on
 * dark grey that cannot be clicked, ProfileItem and RowItem carry a command type and params,
 * RowItem also a badge, and MoreItem only a title. Row images come from the ListPanel's getImage,
 * and every add or clear notifies the list.
 */
package net.talveren.asdk.core.dashboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.talveren.asdk.core.ResourceIds;
import net.talveren.asdk.core.panel.ListPanel;

import org.json.JSONObject;

/**
 * The rows of one universal menu list: the profile, section headers, the "more" row and the
 * menu rows, with their images loaded through the panel.
 */
final class MenuListAdapter extends BaseAdapter {
	/** A section header, and the base of the other rows. */
	static class Item {
		final String title;
		/**
		 * Null for headers and the "more" row, whose rows then get no image view.
		 */
		final String imageUrl;

		Item(String title, String imageUrl) {
			this.title = title;
			this.imageUrl = imageUrl;
		}
	}

	/** Turns the menu to its second page. */
	static final class MoreItem extends Item {
		MoreItem(String title) {
			super(title, null);
		}
	}

	static final class ProfileItem extends Item {
		final int commandType;
		final JSONObject commandParams;

		ProfileItem(String title, String imageUrl, int commandType, JSONObject commandParams) {
			super(title, imageUrl);
			this.commandType = commandType;
			this.commandParams = commandParams;
		}
	}

	static final class RowItem extends Item {
		/**
		 * Shown as a red count only when above zero.
		 */
		final int badge;
		final int commandType;
		final JSONObject commandParams;

		RowItem(String title, String imageUrl, int badge, int commandType, JSONObject commandParams) {
			super(title, imageUrl);
			this.badge = badge;
			this.commandType = commandType;
			this.commandParams = commandParams;
		}
	}

	private final Context context;
	private final ListPanel panel;
	private final List<Item> items = new ArrayList<Item>();

	MenuListAdapter(Context context, ListPanel panel) {
		this.context = context;
		this.panel = panel;
	}

	final void addProfile(String name, String nickname, String imageUrl, int commandType, JSONObject params) {
		// A non-empty nickname goes on a second line: name "A" with nickname "B" gives the title
		// "A\nB".
		add(new ProfileItem(nickname.length() > 0 ? name + "\n" + nickname : name, imageUrl, commandType, params));
	}

	final void addHeader(String title) {
		add(new Item(title, null));
	}

	final void addMoreItem() {
		add(new MoreItem(context.getString(ResourceIds.getStringId("gree_universalmenu_more"))));
	}

	/**
	 * The list draws the rule under each row itself, so hasFooter changes nothing here.
	 */
	final void add(String title, String imageUrl, int badge, int commandType, JSONObject params, boolean hasFooter) {
		add(new RowItem(title, imageUrl, badge, commandType, params));
	}

	private void add(Item item) {
		items.add(item);
		notifyDataSetChanged();
	}

	final void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Item getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The id is just the row's position.
		return position;
	}

	/**
	 * Headers are not clicked.
	 */
	@Override
	public final boolean isEnabled(int position) {
		// An exact class check: every subclass of Item stays enabled, and only plain Item headers
		// are disabled.
		return items.get(position).getClass() != Item.class;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		Item item = items.get(position);
		LinearLayout row = new LinearLayout(context);
		// Padding of 8 dp; the image is four times that, so at density 1.5 the padding is 12
		// pixels and the image 48 by 48.
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		row.setPadding(padding, padding, padding, padding);
		if (item.imageUrl != null) {
			ImageView image = new ImageView(context);
			// When getImage returns null the image view stays empty but still takes its space.
			Bitmap bitmap = panel.getImage(item.imageUrl);
			if (bitmap != null) {
				image.setImageBitmap(bitmap);
			}
			row.addView(image, new LinearLayout.LayoutParams(padding * 4, padding * 4));
		}
		TextView title = new TextView(context);
		title.setText(item.title);
		title.setTextColor(Color.WHITE);
		// Zero width with weight 1 lets the title fill what the image and badge leave.
		row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		// Exact class again, so only headers are drawn bold on dark grey.
		if (item.getClass() == Item.class) {
			title.setTypeface(Typeface.DEFAULT_BOLD);
			row.setBackgroundColor(Color.DKGRAY);
		}
		if (item instanceof RowItem) {
			RowItem rowItem = (RowItem) item;
			if (rowItem.badge > 0) {
				TextView badge = new TextView(context);
				badge.setText(String.valueOf(rowItem.badge));
				badge.setTextColor(Color.WHITE);
				badge.setBackgroundColor(Color.RED);
				row.addView(badge);
			}
		}
		return row;
	}
}
