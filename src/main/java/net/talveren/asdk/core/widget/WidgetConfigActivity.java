/*
 * Shows the stored filter names as a multiple-choice list for the widget and lets the user confirm
 * a selection. onCreate loads the names from JsonStorage and binds them to the list. It also wires
 * two listeners that share this activity's package-private fields: one records the checked
 * positions, and the other turns them into a broadcast.
 */
package net.talveren.asdk.core.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;

import net.talveren.asdk.R;
import net.talveren.asdk.core.ServiceLocator;
import net.talveren.asdk.core.session.JsonStorage;

public class WidgetConfigActivity extends Activity {

    ListView listView;

    /**
     * Index-aligned with the list rows; the send listener looks names up by checked position.
     */
    String[] filterNames;

    /**
     * Map from list position to checked state, taken from the list view; it stays null until the
     * first item tap.
     */
    SparseBooleanArray checkedItems;

    private ImageButton confirmButton;

    private JsonStorage dataStore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.widget_config);
        
        Intent i = this.getIntent();
        // The stored filter list assigned below replaces any names taken from this intent.
        if (i.hasExtra("selection")) {
            this.filterNames = i.getStringArrayExtra("selection");
        }

        confirmButton = (ImageButton) findViewById(R.id.setting_button);
        confirmButton.setOnClickListener(new SelectionSendClickListener(this));

        this.dataStore = ServiceLocator.get(JsonStorage.class);
        dataStore.loadFilters("widget_data");
        
        this.filterNames = this.dataStore.getFilters();
        // With no stored filters the list is never bound and listView stays null. The confirm
        // button then only closes the screen, because checkedItems also stays null.
        if (filterNames != null) {
            listView = (ListView)findViewById(R.id.filter_list);
            
            ListAdapter listAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_list_item_multiple_choice,
                    filterNames);
    
            listView.setAdapter(listAdapter);
            listView.setItemsCanFocus(false);
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            listView.setOnItemClickListener(new CheckedItemClickListener(this));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
