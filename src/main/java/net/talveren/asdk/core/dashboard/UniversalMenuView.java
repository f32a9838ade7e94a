/*
 * Side menu that flips between a primary list page and a secondary page, filled from a
 * UniversalMenu.get JSON-RPC request. open must run first: it sizes the menu, inflates the layout,
 * builds a ListPanel and MenuListAdapter per list, then starts MenuLoadTask and the request.
 * onMenuLoaded fills the primary adapter with the profile, headers and rows, and the secondary
 * adapter with the sns section. onItemClicked flips to the secondary page or runs a row's command;
 * goBack flips back. The shown flag, not real visibility, answers isShown.
 */
package net.talveren.asdk.core.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import java.util.TreeMap;

import net.talveren.asdk.core.Core;
import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.ResourceIds;
import net.talveren.asdk.core.ServiceLocator;
import net.talveren.asdk.core.auth.AuthService;
import net.talveren.asdk.core.panel.ListPanel;
import net.talveren.asdk.core.panel.PanelDelegate;
import net.talveren.asdk.core.logging.LoggerFacade;
import net.talveren.asdk.core.ui.GreeWebViewUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UniversalMenuView extends ViewFlipper {
	/**
	 * Both panels are created in open and handed to their adapters; resetLists later reattaches
	 * them to their list views.
	 */
	private ListPanel primaryPanel;
	private ListPanel secondaryPanel;
	/**
	 * The adapters are null until open and are filled by the static onMenuLoaded helper.
	 */
	MenuListAdapter primaryAdapter;
	MenuListAdapter secondaryAdapter;
    /**
     * Set only through setMenuShown, which changes the visibility at the same time.
     */
    private boolean shown = false;
	/**
	 * Set by open. Type 1 commands in onItemClicked load their URL through it, so open must have
	 * run before any row click.
	 */
	DashboardActivity activity;
	/**
	 * False while the secondary page is shown. It is cleared when a MoreItem is tapped and set
	 * again by goBack.
	 */
	boolean atTopLevel = true;
	/**
	 * Margin from open; computeWidth adds a 6dp gap to it before reserving it from the screen
	 * width.
	 */
	private int sideMargin = 0;
	private int menuWidth = 0;
	private AdapterView.OnItemClickListener primaryClickListener = new PrimaryItemClickListener(this);
	private AdapterView.OnItemClickListener secondaryClickListener = new SecondaryItemClickListener(this);
	
	public UniversalMenuView(Context context) {
		super(context);
	}
	
	public UniversalMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Returns an empty object when "params" is missing or not an object, so command handlers
	 * always receive params.
	 */
	private static JSONObject getParams(JSONObject object) {
		JSONObject ret = new JSONObject();
		
		if (object.optJSONObject("params") != null) {
			ret = object.optJSONObject("params");
		}
		
		return ret;
	}
	
	/**
	 * Launches the native app through GreeWebViewUtil, then logs a boot_app event if the URL's
	 * first colon-separated part starts with greeappopen. The app_id is whatever follows those 11
	 * characters, e.g. greeappopenxyz:path gives xyz.
	 */
	private static void openGreeApp(Context context, JSONObject object) {
		GreeWebViewUtil.launchNativeApplication(context, object);
		String app_id = null;
		String url = object.optString("URL");
		
		// optString gives an empty string for a missing URL, so a URL without the greeapp prefix
		// launches the app but logs nothing.
		if (url != null && url.startsWith("greeapp")) {
			String[] parts = url.split(":");
			
			if (parts.length > 0 && parts[0].startsWith("greeappopen")) { 
				app_id = parts[0].substring(11);
				if (app_id != null) {
					TreeMap<String, String> param = new TreeMap<String, String>();
					param.put("app_id", app_id);
					LoggerFacade.log("evt", "boot_app", "universalmenu_top", param);
				}
			}
		}
	}
	
	/**
	 * Handles a tap in either list. A MoreItem slides to the secondary page and logs a page event;
	 * a ProfileItem or RowItem runs its command by type, and type 0 (no on_click or an unknown
	 * command) does nothing.
	 */
	static void onItemClicked(UniversalMenuView view, MenuListAdapter.Item item) {
		if (item instanceof MenuListAdapter.MoreItem) {
			// The flip runs on the inner view with id flipper from the inflated layout, not on
			// this ViewFlipper itself.
			ViewFlipper flipper = ((ViewFlipper) view.findViewById(ResourceIds.getViewId("flipper")));
			
			flipper.setInAnimation(AnimationUtils.loadAnimation(view.getContext(),
					ResourceIds.getAnimId("gree_universalmenu_in_from_right")));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(view.getContext(),
					ResourceIds.getAnimId("gree_universalmenu_out_to_left")));
			flipper.showNext();
			view.atTopLevel = false;
			LoggerFacade.log("pg", "universalmenu_top", "universalmenu_sns_top", null);
		}
		
		// Command types: 1 open in dashboard, 2 native app, 3 native browser, 4 upgrade
		if (item instanceof MenuListAdapter.ProfileItem) {
			MenuListAdapter.ProfileItem profileItem = (MenuListAdapter.ProfileItem) item;
			JSONObject params = profileItem.commandParams;
			
			// params is non-null whenever the type is not 0, because the parsers set both from the
			// same on_click object.
			if (profileItem.commandType == 1) {
				view.activity.loadUrl(params.optString("url"));
			} else if (profileItem.commandType == 2) {
				openGreeApp(view.getContext(), params);
			} else if (profileItem.commandType == 3) {
				openBrowserApp(view.getContext(), params);
			} else if (profileItem.commandType == 4) {
				view.showUpgrade(view.getContext(), params);
			}
		}
		
		// Rows use the same four-way dispatch as the profile item.
		if (item instanceof MenuListAdapter.RowItem) {
			MenuListAdapter.RowItem rowItem = (MenuListAdapter.RowItem) item;
			JSONObject params = rowItem.commandParams;
			
			if (rowItem.commandType == 1) {
				view.activity.loadUrl(params.optString("url"));
			} else if (rowItem.commandType == 2) {
				openGreeApp(view.getContext(), params);
			} else if (rowItem.commandType == 3) {
				openBrowserApp(view.getContext(), params);
			} else if (rowItem.commandType == 4) {
				view.showUpgrade(view.getContext(), params);
			}
		}
	}
	
	/**
	 * Parses result.profile into the first primary item, then adds each section's optional header,
	 * its rows and any rows_more. A missing result, profile, sections, header or rows throws
	 * JSONException and stops parsing, and items already added stay in place.
	 */
	static void onMenuLoaded(UniversalMenuView view, JSONObject response) throws JSONException {
		JSONObject result = response.getJSONObject("result");
		JSONObject profile = result.getJSONObject("profile");
		
		String imageUrl = null;
		if (profile.optJSONObject("image") != null) {
			imageUrl = profile.getJSONObject("image").optString("url");
		}
		
		JSONObject onClick = profile.optJSONObject("on_click");
		int commandType;
		JSONObject params;
		
		// Without on_click the profile item gets type 0 and null params, so tapping it does
		// nothing.
		if (onClick != null) {
			commandType = getCommandType(onClick);
			params = getParams(onClick);
		} else {
			params = null;
			commandType = 0;
		}
		
		view.primaryAdapter.addProfile(profile.optString("name"), profile.optString("nickname"), imageUrl,
				commandType, params);
		
		JSONArray sections = result.getJSONArray("sections");
		for (int i = 0; i < sections.length(); i++) {
			JSONObject section = sections.getJSONObject(i);
			
			// An empty header string adds no header row, but a missing header key throws.
			if (!section.getString("header").equals("")) {
				view.primaryAdapter.addHeader(section.getString("header"));
			}
			
			JSONArray rows = section.getJSONArray("rows");
			for (int j = 0; j < rows.length(); j++) {
				// Rows ask for a footer; addRow drops it for rows without on_click.
				addRow(rows.getJSONObject(j), view.primaryAdapter, true);
			}
			
			JSONArray moreRows = section.optJSONArray("rows_more");
			String sectionId = section.optString("id");
			
			if (moreRows != null) {
				// Example: an sns section with 3 rows and 5 rows_more shows its 3 rows plus a
				// MoreItem in the primary list, and all 8 rows in the secondary list. A MoreItem
				// is added even when rows_more is empty.
				if (sectionId.equals("sns")) {
					// The SNS section gets its own page holding all of its rows
					view.primaryAdapter.addMoreItem();
					for (int j = 0; j < rows.length(); j++) {
						try {
							addRow(rows.getJSONObject(j), view.secondaryAdapter, true);
						} catch (JSONException e) {
							// A failing row is logged and the loop goes on with the next one.
							Logger.error("UniversalMenuView", e);
						}
					}
					for (int j = 0; j < moreRows.length(); j++) {
						try {
							addRow(moreRows.getJSONObject(j), view.secondaryAdapter, true);
						} catch (JSONException e) {
							Logger.error("UniversalMenuView", e);
						}
					}
				} else if (moreRows.length() > 0) {
					// For other sections, only the last rows_more entry is shown, without a
					// footer; an empty array adds nothing.
					addRow(moreRows.optJSONObject(moreRows.length() - 1), view.primaryAdapter, false);
				}
			}
		}
	}
	
	/**
	 * Adds one row to the given adapter. A row without on_click gets type 0, null params and no
	 * footer; a missing badge becomes 0 and a missing title an empty string.
	 */
	static void addRow(JSONObject row, MenuListAdapter adapter, boolean hasFooter) throws JSONException {
		int commandType = 0;
		JSONObject onClick = row.optJSONObject("on_click");
		JSONObject params = null;
		
		if (onClick != null) {
			commandType = getCommandType(onClick);
			params = getParams(onClick);
		} else {
			hasFooter = false;
		}
		
		String imageUrl = null;
		if (row.optJSONObject("image") != null) {
			imageUrl = row.getJSONObject("image").optString("url");
		}
		
		int badge = row.optInt("badge");
		adapter.add(row.optString("title"), imageUrl, badge, commandType,
				params, hasFooter);
	}
	
	/**
	 * Maps the command string to a type: open_from_menu gives 1, launch_native_app 2,
	 * launch_native_browser 3 and need_upgrade 4. A missing or unknown command gives 0.
	 */
	static int getCommandType(JSONObject onClick) {
		int commandType = 0;
		
		if (onClick.optString("command") != null) {
			if (onClick.optString("command").equals("open_from_menu")) {
				commandType = 1;
			} else if (onClick.optString("command").equals("launch_native_app")) {
				commandType = 2;
			} else if (onClick.optString("command").equals("launch_native_browser")) {
				commandType = 3;
			} else if (onClick.optString("command").equals("need_upgrade")) {
				commandType = 4;
			}
		}
		
		return commandType;
	}
	
	static void openBrowserApp(Context context, JSONObject commandParams) {
		GreeWebViewUtil.launchNativeBrowser(context, commandParams);
		String app_id = null;
		String url = commandParams.optString("URL");
		
		if (url != null) {
			String[] parts = url.split("/");
			
			if (parts.length >= 4) {
				app_id = parts[3];
				if (app_id != null) {
					TreeMap<String, String> param = new TreeMap<String, String>();
					param.put("app_id", app_id);
					LoggerFacade.log("evt", "boot_app", "universalmenu_top", param);
				}
			}
		}
	}
	
	/**
	 * Starts an upgrade through the AuthService from ServiceLocator. target_grade stays 0 when it
	 * is missing or not an integer, and a missing service_code is logged and passed as null.
	 * UpgradeCallback receives this view and the context.
	 */
	final void showUpgrade(Context context, JSONObject commandParams) {
		int targetType = 0;
		
		if (commandParams.has("target_grade")) {
			try {
				targetType = Integer.parseInt(commandParams.getString("target_grade"));
			} catch (NumberFormatException e) {
				Logger.error("UniversalMenuView", e);
			} catch (JSONException e) {
				Logger.error("UniversalMenuView", e);
			}
		}
		
		String serviceCode = null;
		
		try {
			serviceCode = commandParams.getString("service_code");
		} catch (JSONException e) {
			Logger.error("UniversalMenuView", e);
		}
		
		AuthService authService = ServiceLocator.get(AuthService.class);
		authService.upgrade(context, targetType, serviceCode, new UpgradeCallback(this, context));
	}
	
	private ListPanel createPanel() {
		// Each list gets its own panel with a non-cacheable PanelDelegate under the UniversalMenu
		// name that resets on load.
		ListPanel ret = new ListPanel(getContext());
		
		PanelDelegate.Options panelOptions = new PanelDelegate.Options("UniversalMenu");
		panelOptions.cacheable = false;
		panelOptions.cacheSize = 3145728;
		panelOptions.resetOnLoad = true;
		ret.setDelegate(new PanelDelegate(getContext(), panelOptions));
		
		return ret;
	}
	
	/**
	 * Load menu data and render menu from json response.
	 *
	 */
	private void loadMenuData() {
		String data = null;
		
		// The two requests differ only in show_game_dashboard, which is false when
		// Core.isGreeApp() is true and true otherwise.
		if (Core.isGreeApp()) {
			// The renderer key is unquoted; the lenient org.json parser accepts this.
			data = "{\"jsonrpc\":\"2.0\",\"method\":\"UniversalMenu.get\",\"params\":{\"show_game_dashboard\":false},\"id\":1, renderer:\"native\"}";
		} else {
			data = "{\"jsonrpc\":\"2.0\",\"method\":\"UniversalMenu.get\",\"params\":{\"show_game_dashboard\":true},\"id\":1, renderer:\"native\"}";
		}
		
		UniversalMenuRequest req = new UniversalMenuRequest();
		
		try {
			// The response goes to MenuResponseHandler. If the literal fails to parse, the error
			// is logged and no request is sent.
			req.execute(new JSONObject(data), new MenuResponseHandler(this));
		} catch (JSONException e) {
			Logger.error("UniversalMenuView", e);
		}
	}
	
	/**
	 * Resets both panels, reattaches each to its list view and clears its delegate. It works only
	 * after open, since the panels are created there.
	 */
	public final void resetLists() {
		primaryPanel.reset();
		primaryPanel.attach(findViewById(ResourceIds.getViewId("gree_universalmenu_primary_list")));
		primaryPanel.setDelegate(null);
		secondaryPanel.reset();
		secondaryPanel.attach(findViewById(ResourceIds.getViewId("gree_universalmenu_secondary_list")));
		secondaryPanel.setDelegate(null);
	}
	
	/**
	 * Sets activity and margin, computes the width, then inflates the layout as a child of this
	 * flipper. Each ListView is wired to its adapter and click listener before MenuLoadTask and
	 * the request start, because the response fills those adapters.
	 */
	public final void open(int margin, DashboardActivity activity) {
		this.activity = activity;
		sideMargin = margin;
		computeWidth();
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		addView(inflater.inflate(ResourceIds.getLayoutId("gree_universalmenu_layout"), null));
		
		primaryPanel = createPanel();
		secondaryPanel = createPanel();
		
		ListView primaryList = (ListView) findViewById(ResourceIds.getViewId("gree_universalmenu_primary_list"));
		primaryAdapter = new MenuListAdapter(getContext(), primaryPanel);
		primaryList.setOnItemClickListener(primaryClickListener);
		primaryList.setAdapter(primaryAdapter);
		
		ListView secondaryList = (ListView) findViewById(ResourceIds.getViewId("gree_universalmenu_secondary_list"));
		secondaryAdapter = new MenuListAdapter(getContext(), secondaryPanel);
		secondaryList.setOnItemClickListener(secondaryClickListener);
		secondaryList.setAdapter(secondaryAdapter);
		
		(new Thread(new MenuLoadTask(this))).start();
		loadMenuData();
	}
	
	public final void setMenuShown(boolean shown) {
        this.shown = shown;
        // Shown means VISIBLE; hidden means GONE rather than INVISIBLE, so the hidden menu takes
        // no layout space.
        if (this.shown) {
        	setVisibility(View.VISIBLE);
        } else {
        	setVisibility(View.GONE);
        }
    }
    
    @Override
    public boolean isShown() {
    	// Returns only the flag and ignores the parents' visibility and attachment;
    	// MenuToggleListener and TouchOutsideListener decide on this answer.
    	return this.shown;
    }
	
    /**
     * Return whether or not we are back to the top level of the menu.
     *
     * @return true if we are already at the top-level
     */
    public final boolean isAtTopLevel() {
    	return this.atTopLevel;
    }
    
    /**
     * Go back to the top level of the menu.
     *
     */
    public final void goBack() {
    	// Does nothing at the top level. Otherwise it plays the reverse animations, in from the
    	// left and out to the right, and returns the inner flipper to the primary page.
    	if (!atTopLevel) {
    		ViewFlipper flipper = ((ViewFlipper) findViewById(ResourceIds.getViewId("flipper")));
    		
    		flipper.setInAnimation(AnimationUtils.loadAnimation(getContext(),
    				ResourceIds.getAnimId("gree_universalmenu_in_from_left")));
    		flipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(),
    				ResourceIds.getAnimId("gree_universalmenu_out_to_right")));
    		flipper.showPrevious();
    		atTopLevel = true;
    	}
    }
    
    /**
     * Menu width is the screen width minus the margin plus 6dp, capped at 270dp; right padding
     * takes the rest. Example: width 1080 px, density 3, margin 0 gives a 18 px gap, a cap of 810,
     * menuWidth min(1062, 810) = 810 and padding 270.
     */
    public final void computeWidth() {
    	int maxWidth = (int) (270.0f * getResources().getDisplayMetrics().density);
    	DisplayMetrics metrics = getResources().getDisplayMetrics();
    	int desiredMargin = sideMargin + (int) (6.0f * metrics.density);
    	menuWidth = Math.min(metrics.widthPixels - desiredMargin, maxWidth);
    	int rightPadding = metrics.widthPixels - menuWidth;
    	setPadding(0, 0, rightPadding, 0);
    }

    public final int getMenuWidth() {
    	return menuWidth;
    }
    
    /**
     * Reloads the menu by grabbing fresh data from the server
     *
     */
    public final void reload() {
    	// Sends the same request as open; the adapters are not cleared here.
    	loadMenuData();
    }
}
