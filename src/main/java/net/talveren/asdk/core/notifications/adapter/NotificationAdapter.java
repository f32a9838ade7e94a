/*
 * Backs a notification list whose rows are NotificationItems told apart by an integer type: 0 a
 * notification with a JSON target, 1 a separator, 2 a see-more row, 3 a loading row, 4 an
 * empty-list message, 5 a failed load. loadFromDatabase appends notification rows from stored JSON
 * data, and subclasses implement loadItems. When a loading row is drawn, getView fetches the next
 * page of 7 through LoadNotificationsCallback. That callback appends rows and starts an
 * ImageLoadTask, whose bitmaps come back through onBitmapReady. The request field keeps at most
 * one page fetch in flight, and clicks open a notification's page, inform weakly held listeners
 * and log the view.
 */
package net.talveren.asdk.core.notifications.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.ResourceIds;
import net.talveren.asdk.core.ServiceLocator;
import net.talveren.asdk.core.appid.AppIdHolder;
import net.talveren.asdk.core.dashboard.HtmlImageGetter;
import net.talveren.asdk.core.logging.LoggerFacade;
import net.talveren.asdk.core.notifications.NotificationListener;
import net.talveren.asdk.core.notifications.NotificationLoader;
import net.talveren.asdk.core.notifications.NotificationUrlHandler;
import net.talveren.asdk.core.notifications.RelativeTimeFormatter;
import net.talveren.asdk.core.request.HttpExecutorFactory;
import net.talveren.asdk.core.request.ResponseListener;
import net.talveren.asdk.core.request.util.NotificationQuery;
import net.talveren.asdk.core.session.JsonStorage;
import net.talveren.asdk.core.ui.RoundCornerImage;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class NotificationAdapter extends BaseAdapter implements
        AdapterView.OnItemClickListener, NotificationLoader.ImageListener {
    static final String TAG = NotificationAdapter.class.getName();

    /**
     * Turns a notification's message template into HTML. Each {word} placeholder is replaced by
     * data.<word>.text, wrapped in <b> when font.bold is true and then in a font color tag built
     * from font.color r, g and b. Returns null when message, data, a placeholder's entry or its
     * text is missing; font, bold and color are each optional.
     */
    private static String formatMessage(JSONObject target) {
        String message = null;
        try {
            message = target.getString("message");

            // A limit of -1 keeps a trailing empty piece, so there is always one more piece than
            // there are placeholders: "{a} liked {b}" splits into "", " liked ", "".
            String[] pieces = message.split("\\{(\\w+)\\}", -1);

            if (pieces.length > 1) {
                Pattern p = Pattern.compile("\\{(\\w+)\\}");
                Matcher m = p.matcher(message);
                JSONObject data = target.getJSONObject("data");

                // replacement text for each placeholder, in order
                List<String> list = new ArrayList<String>();

                while (m.find()) {
                    JSONObject obj = data.getJSONObject(m.group(1));
                    // extract each word from "data"
                    String text = obj.getString("text");
                    try {
                        JSONObject fontObj = obj.getJSONObject("font");
                        // change font to bold
                        try {
                            boolean bold = fontObj.getBoolean("bold");
                            if (bold) {
                                // add html tag if "bold" exists and bold = true
                                text = "<b>" + text + "</b>";
                            }
                        } catch (Exception e) {
                            // do nothing
                        }
                        // change font color
                        try {
                            JSONObject colorObj = fontObj.getJSONObject("color");
                            Integer r = colorObj.getInt("r");
                            Integer g = colorObj.getInt("g");
                            Integer b = colorObj.getInt("b");
                            // Each channel becomes two lowercase hex digits, so r 255, g 0, b 16
                            // gives "#ff0010" with its quotes.
                            String color = "\"" + "#" + String.format("%02x", r)
                                    + String.format("%02x", g)
                                    + String.format("%02x", b) + "\"";
                            text = "<font color=" + color + ">" + text
                                    + "</font>";
                        } catch (JSONException e) {
                            // do nothing
                        }
                    } catch (JSONException e) {
                        // do nothing, font is optional
                    }
                    list.add(text);
                }

                // Interleaves pieces and replacements: for "{a} liked {b}" this yields "" + A + "
                // liked " + B + "".
                message = "";
                for (int j = 0; j < pieces.length - 1; j++) {
                    message += pieces[j];
                    message += list.get(j);
                }
                message += pieces[pieces.length - 1];
            }
        } catch (JSONException e) {
            Logger.printStackTrace(TAG, e);
            return null;
        }

        return message;
    }

    /**
     * Rows in display order. The constructor keeps the caller's list itself, so changes made here
     * show in that list too.
     */
    protected List<NotificationItem> items;
    /**
     * getView starts a page fetch only while this is at least 7.
     */
    protected int totalCount;
    /**
     * Downloads the image of each given notification on a background thread and posts every
     * decoded bitmap, with its feed key, to the handler made when the task was created; the
     * listener then runs on that handler's thread.
     */
    final class ImageLoadTask extends AsyncTask<Object, Object, Object> {
        public ImageLoadTask(List<JSONObject> objects, NotificationLoader.ImageListener listener) {
            this.objects = objects;
            this.listener = listener;
        }

        /**
         * Each object is handled on its own: a missing field, a failed request or an unreadable
         * stream is logged and the loop moves on. Objects with an empty image URL and responses
         * other than 200 OK yield nothing.
         */
        private Void fetchImages() {
            for (JSONObject obj : objects) {
                Bitmap bitmap = null;
                try {
                    String imageUrl = obj.getString("image");
                    if (TextUtils.isEmpty(imageUrl)) {
                        continue;
                    }
                    HttpGet request = new HttpGet(imageUrl);
                    HttpResponse response = HttpExecutorFactory.create().execute(request);
                    if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                        bitmap = BitmapFactory.decodeStream(response.getEntity().getContent());
                        // Releases the response content once the stream has been decoded.
                        response.getEntity().consumeContent();
                        String feedKey = obj.getString("feed_key");
                        handler.post(new ImageUpdateRunnable(this, feedKey, bitmap));
                    }
                } catch (JSONException e) {
                    Logger.printStackTrace(TAG, e);
                } catch (IllegalStateException e) {
                    Logger.printStackTrace(TAG, e);
                } catch (IOException e) {
                    Logger.printStackTrace(TAG, e);
                } catch (NullPointerException e) {
                    Logger.printStackTrace(TAG, e);
                }
            }
            return null;
        }
        @Override
        protected final Object doInBackground(Object... args) {
            return fetchImages();
        }
        @Override
        protected final void onPostExecute(Object args) {
            // onPostExecute runs on the UI thread, so clearing the field there marks that no image
            // task is running.
            imageTask = null;                
        }
        private List<JSONObject> objects;
        NotificationLoader.ImageListener listener;
        /**
         * A Handler made with no Looper argument binds to the thread that builds the task, which
         * is where ImageUpdateRunnable later runs.
         */
        private Handler handler = new Handler();
    }
    
    
    private DisplayMetrics metrics;
    private HtmlImageGetter imageGetter;
    /**
     * Selects the feed section: 1 gives "other", 2 "activity" and 3 "friend" in page requests and
     * responses. Type 1 also shows app names, and type 3 never sets hasUnread.
     */
    protected int feedType;
    /**
     * The image task started by the last page load, cleared when it finishes.
     */
    ImageLoadTask imageTask;
    /**
     * Held weakly so this list does not keep a listener reachable; cleared references are skipped,
     * not removed.
     */
    private List<WeakReference<NotificationListener>> listeners;
    /**
     * Page fetch in flight, or null. getView starts one only while this is null, and
     * LoadNotificationsCallback clears it on success or failure.
     */
    NotificationQuery request;
    
    /**
     * Posts the feed type to /markasread; the listener gets the server's answer.
     */
    protected static void markAsRead(String feedType,
            ResponseListener<String> listener) {
        Map<String, Object> query = new HashMap<String, Object>();
        query.put("type", feedType);
        NotificationQuery.postQuery(query, "/markasread", listener);
    }

    /**
     * Replaces each <emoji id="N"> tag with <img src="N"> so Html.fromHtml hands N to the image
     * getter: "hi <emoji id="12"> you" becomes "hi <img src="12"> you". Text without tags comes
     * back unchanged, as a single piece.
     */
    private static String replaceEmoji(String body) {
        String[] pieces = body.split("<emoji id=\"([0-9]+)\">", -1);

        Pattern p = Pattern.compile("<emoji id=\"([0-9]+)\">");
        Matcher m = p.matcher(body);

        // image tag for each emoji, in order
        List<String> list = new ArrayList<String>();

        while (m.find()) {
            String id = m.group(1);
            list.add("<img src=\"" + id + "\">");
        }

        body = "";
        for (int i = 0; i < pieces.length - 1; i++) {
            body += pieces[i];
            body += list.get(i);
        }
        body += pieces[pieces.length - 1];
        return body;
    }

    /**
     * Set once an unread row is drawn in a feed whose type is not 3.
     */
    private boolean hasUnread;
    private String screenName;
    private NotificationUrlHandler urlHandler;
    protected Context context;

    /**
     * The image getter built here resolves the img sources in message HTML passed to
     * Html.fromHtml.
     */
    public NotificationAdapter(Context context, DisplayMetrics metrics,
            List<NotificationItem> notifications) {
        items = notifications;
        this.metrics = metrics;
        listeners = new ArrayList<WeakReference<NotificationListener>>();
        imageGetter = new HtmlImageGetter(context, metrics);
        this.context = context;
    }

    public abstract int loadItems();

    /**
     * Appends up to limit stored rows whose _filter equals filterKey, newest _date first, as
     * notification rows, and returns how many rows the cursor held; 0 means nothing was added. It
     * does not call notifyDataSetChanged.
     */
    public final int loadFromDatabase(SQLiteDatabase db, String filterKey,
            Bitmap placeHolder, int limit) {
        ServiceLocator.get(JsonStorage.class);

        String[] selectionArgs = { filterKey };
        Cursor c = db.query("json_data", JsonStorage.getColumns(), "_filter = ?",
                selectionArgs, null, null, "_date desc", String.valueOf(limit));
        int archiveCount = c.getCount();
        if (archiveCount <= 0) {
            c.close();
            return archiveCount;
        }
        List<NotificationItem> archivedItems = new ArrayList<NotificationItem>();
        c.moveToFirst();
        while (!c.isAfterLast()) {
            NotificationItem item = new NotificationItem();
            item.type = 0;
            // Columns are read by position: 2 the summary, 3 an icon blob, 4 the JSON target, so
            // they depend on the order of JsonStorage.getColumns(). A null blob gets the
            // placeholder bitmap.
            byte[] bytes = c.getBlob(3);

            if (bytes != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0,
                        bytes.length);
                item.icon = new RoundCornerImage(bitmap).getRoundedBitmap();
            } else {
                item.icon = placeHolder;
            }

            try {
                item.target = new JSONObject(c.getString(4));
            } catch (JSONException e) {
                Logger.printStackTrace(TAG, e);
                // Unparsable JSON still yields a row, with an empty target; later lookups on it
                // throw JSONException, which the callers log.
                item.target = new JSONObject();
            }

            item.summary = c.getString(2);
            archivedItems.add(item);
            items.add(item);
            c.moveToNext();
        }
        c.close();
        Collections.sort(archivedItems);
        return archiveCount;
    }

    public final NotificationItem getNotification(int position) {
        return items.get(position);
    }

    public final void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Sets where a clicked notification's page opens; null opens nothing.
     */
    public final void setUrlHandler(NotificationUrlHandler urlHandler) {
        this.urlHandler = urlHandler;
    }

    /**
     * Gives the rounded bitmap to the first notification row whose feed_key equals feedKey and
     * redraws. Rows whose target lacks feed_key are logged and passed over, and an unmatched key
     * changes nothing.
     */
    @Override
    public final void onBitmapReady(String feedKey, Bitmap bitmap) {
        for (NotificationItem item : items) {
            if (item.type != 0) {
                continue;
            }
            try {
                if (feedKey.equals(item.target.get("feed_key"))) {
                    item.icon = new RoundCornerImage(bitmap).getRoundedBitmap();
                    notifyDataSetChanged();
                    break;
                }
            } catch (JSONException e) {
                Logger.printStackTrace(TAG, e);
            }
        }
    }

    public final void addListener(NotificationListener listener) {
        listeners.add(new WeakReference<NotificationListener>(listener));
    }
    
    /**
     * Appends the type 4 row, drawn as a centred gray message with the caret hidden.
     */
    protected final void addNoNotificationsCell() {
        NotificationItem item = new NotificationItem();
        item.type = 4;
        items.add(item);        
    }

    protected final Context getContext() {
        return context;
    }    
    
    @Override
    public int getCount() {
        return items.size();
    }
    
    @Override
    public Object getItem(int position) {
        return getNotification(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The row type doubles as the view type, so Android hands getView only convertViews of the
     * same type; types must stay within 0 to getViewTypeCount() - 1.
     */
    @Override
    public int getItemViewType(int position) {
        return getNotification(position).type;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final NotificationItem notification = getNotification(position);
        // Only a new view is inflated from the type's layout; types 2 and 4 share one layout, as
        // do 3 and 5.
        if (null == convertView) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            switch (notification.type) {
            case 0:
                convertView = inflater.inflate(
                        ResourceIds.getLayoutId("gree_notification_cell_normal"),
                        null);
                break;
            case 1:
                convertView = inflater.inflate(
                        ResourceIds.getLayoutId("gree_notification_cell_separator"),
                        null);
                break;
            case 2:
                convertView = inflater.inflate(
                        ResourceIds.getLayoutId("gree_notification_cell_seemore"),
                        null);
                break;
            case 3:
                convertView = inflater.inflate(
                        ResourceIds.getLayoutId("gree_notification_cell_autopagerize"),
                        null);
                break;
            case 4:
                convertView = inflater.inflate(
                        ResourceIds.getLayoutId("gree_notification_cell_seemore"),
                        null);
                break;
            case 5:
                convertView = inflater.inflate(
                        ResourceIds.getLayoutId("gree_notification_cell_autopagerize"),
                        null);
                break;
            }
        }
        Resources res = context.getResources();
        // All views are looked up for every type. Each is used only in the cases below that need
        // it, and it may be null in layouts that lack it.
        View cellNormal = convertView
                .findViewById(ResourceIds.getViewId("gree_notification_cellNormal"));
        ImageView icon = (ImageView) convertView
                .findViewById(ResourceIds.getViewId("gree_notification_icon"));
        TextView seeMoreText = (TextView) convertView
                .findViewById(ResourceIds.getViewId("gree_notification_seeall_text"));
        View seeCarret = convertView
                .findViewById(ResourceIds.getViewId("gree_notification_seemore_carret"));
        ImageView spinner = (ImageView) convertView
                .findViewById(ResourceIds.getViewId("gree_notification_autopaerizeSpinner"));
        switch (notification.type) {
        case 4:
            seeMoreText.setText(res.getString(ResourceIds.getStringId("gree_notification_no_notifications")));
            seeMoreText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            seeMoreText.setTextColor(res.getColor(ResourceIds.getColorId("gree_notification_gray")));
            seeMoreText.setTypeface(Typeface.DEFAULT);
            seeCarret.setVisibility(View.GONE);
            break;
        case 0:
            if (notification.icon != null) {
                icon.setImageBitmap(notification.icon);
            }
            TextView text = (TextView) convertView.findViewById(ResourceIds.getViewId("gree_notification_text"));

            // A message that cannot be formatted shows as empty text; placeholders become HTML
            // first, then emoji tags become images.
            String formatted = formatMessage(notification.target);
            String body = formatted == null ? "" : formatted;
            String replaced = replaceEmoji(body);
            text.setText(Html.fromHtml(replaced, imageGetter, null));
            ImageView unreadIcon = (ImageView) convertView.findViewById(ResourceIds.getViewId("gree_notification_unread"));
            try {
                // The unread flag picks the background and badge; if the field is missing, both
                // keep whatever the view had before.
                boolean unread = notification.target.getInt("unread") != 0;
                if (unread) {
                    cellNormal.setBackgroundResource(ResourceIds.getDrawableId("gree_notification_unread"));
                    unreadIcon.setImageDrawable(res
                            .getDrawable(ResourceIds.getDrawableId("gree_btn_notification_unread")));
                    if (!hasUnread && feedType != 3) {
                        hasUnread = true;
                    }
                } else {
                    cellNormal.setBackgroundResource(ResourceIds.getDrawableId("gree_notification_read"));
                    unreadIcon.setImageDrawable(res.getDrawable(ResourceIds.getDrawableId("gree_btn_notification_read")));
                }
            } catch (JSONException e) {
                Logger.printStackTrace(TAG, e);
            }
            TextView date = (TextView) convertView.findViewById(ResourceIds.getViewId("gree_notification_date"));
            Calendar cal = Calendar.getInstance();
            try {
                // Dates are parsed as UTC, on a 24-hour clock.
                SimpleDateFormat dateFormatGmt = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                dateFormatGmt.setTimeZone(TimeZone.getTimeZone("UTC"));
                cal.setTime(dateFormatGmt.parse(notification.target
                        .getString("date")));
                RelativeTimeFormatter formatter = new RelativeTimeFormatter(res,
                        cal);
                date.setText(formatter.format());
            } catch (JSONException e) {
                Logger.printStackTrace(TAG, e);
            } catch (ParseException e) {
                Logger.printStackTrace(TAG, e);
            }

            try {
                Button button = (Button) convertView
                        .findViewById(ResourceIds.getViewId("gree_notification_cell_friendBtn"));
                String namespace = notification.target.getString("namespace");
                // Only these two namespaces show the friend button, wired to a handler that
                // removes the row and posts its feed key; any other namespace hides it.
                if (namespace.equals("friends_link_pending")) {
                    button.setVisibility(View.VISIBLE);
                    button.setBackgroundResource(ResourceIds.getDrawableId("gree_notification_link_friend_permit"));
                    button.setOnClickListener(new LinkFriendListener(this, notification));
                } else if (namespace.equals("friends_registration")) {
                    button.setVisibility(View.VISIBLE);
                    button.setBackgroundResource(ResourceIds.getDrawableId("gree_notification_link_friend_add"));
                    button.setOnClickListener(new RequestFriendListener(this, notification));
                } else {
                    button.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                Logger.printStackTrace(TAG, e);
            }

            TextView appsName = (TextView) convertView.findViewById(ResourceIds.getViewId("gree_notification_appsName"));
            if (feedType == 1) {
                appsName.setVisibility(View.VISIBLE);
                try {
                    appsName.setText(notification.target.getString("app_name"));
                } catch (JSONException e) {
                    Logger.printStackTrace(TAG, e);
                }
            } else {
                appsName.setVisibility(View.GONE);
            }
            break;
        case 1:
            TextView separateText = (TextView) convertView
                    .findViewById(ResourceIds.getViewId("gree_notification_separateText"));
            separateText.setText(notification.title);
            // The minimum height is 16 density-independent pixels: 32 px at density 2.0.
            convertView.setMinimumHeight((int) (metrics.density * 16f));
            break;
        case 2:
            seeMoreText.setText(notification.title);
            seeMoreText.setGravity(Gravity.LEFT);
            seeMoreText.setTextColor(Color.BLACK);
            seeMoreText.setTypeface(Typeface.DEFAULT_BOLD);
            break;
        case 3:
            Animation anim = AnimationUtils.loadAnimation(context, ResourceIds.getAnimId("gree_rotate"));
            // Spins until case 5 clears the animation.
            anim.setRepeatCount(Animation.INFINITE);
            spinner.startAnimation(anim);
            
            // getView runs again on every redraw, so this guard keeps a visible loading row from
            // sending repeated requests; a fetch also needs totalCount of at least 7.
            if (null == request && this.totalCount >= 7) {
                request = new NotificationQuery();
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("limit", 7);
                // The row's maxCount is the offset of the first entry to load; the callback gives
                // the next loading row maxCount + 7.
                params.put("offset", notification.maxCount);
                
                String fields = null;
                // Same mapping as in LoadNotificationsCallback, so the response section read there
                // matches the fields asked for here; other feed types send a null fields value.
                switch (this.feedType) {
                case 1:
                    fields = "other";
                    break;
                case 2:
                    fields = "activity";
                    break;
                case 3:
                    fields = "friend";
                    break;
                }

                AppIdHolder appInfo = ServiceLocator.get(AppIdHolder.class);
                params.put("fields", fields);
                params.put("app_id", appInfo.getAppId());
                request.getQuery(params, "/notification/@app", new LoadNotificationsCallback(this, notification));
            }
            
            break;
        case 5:
            // loading failed: stop the spinner; tapping the cell retries
            spinner.clearAnimation();
            break;
         default:
            // Any type without a case here is rejected with an exception.
            throw new RuntimeException();
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // One view type for each row type, 0 to 5.
        return 6;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NotificationItem notification = getNotification(position);
        if (notification.type == 0
                || notification.type == 2) {
            try {
                String url = notification.target.getString("url");
                if (urlHandler != null) {
                    // The handler receives the whole target, not just the url read above.
                    urlHandler.openUrl(notification.target);
                }
                for (WeakReference<NotificationListener> weakref : listeners) {
                    NotificationListener listener = weakref.get();
                    if (listener != null && notification.target != null) {
                        listener.onNotificationClicked(notification.target);
                    }
                }
                // Logged after the handler and the listeners, with the screen name set by
                // setScreenName, which may still be null.
                LoggerFacade.log("pg", url, screenName, null);
            } catch (JSONException e) {
                Logger.printStackTrace(TAG, e);
            }
        }
        if (notification.type == 5) {
            notification.type = 3;
            this.notifyDataSetChanged();
        }
    }
}
