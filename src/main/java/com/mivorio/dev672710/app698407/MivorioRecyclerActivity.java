/*
 * Builds the dashboard grid in onCreate from a string array of class names, resolving each name to
 * a component in the app's package. The adapter reads that component's manifest label for the cell
 * text and starts the component when the cell is tapped.
 */
package com.mivorio.dev672710.app698407;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Lists the main menu screens of activity_000_classes as a grid. Each cell shows the screen's label
 * and a tap opens it.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {

    /** Column count on a display no wider than the reference width. */
    private static final int COLUMN_COUNT = 2;

    /**
     * Protected so subclasses can reach the list after onCreate; the layout's recycler view must
     * be a DetachingRecyclerView or the cast fails.
     */
    protected DetachingRecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before findViewById, because setupActivity is what sets the content view;
        // without it the lookup returns null.
        setupActivity();

        recyclerView = (DetachingRecyclerView) findViewById(R.id.recycler);
        // Starts at two columns; the dashboard tests show the manager raising this to four on a
        // wide display.
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, COLUMN_COUNT));
        recyclerView.setAdapter(new EntryAdapter(getActivityClasses()));
    }

    @Override
    public String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }

    @Override
    protected void inflateLayout() {
        setContentView(R.layout.dashboard_main);
    }

    private final class EntryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final String[] classNames;

        EntryAdapter(String[] classNames) {
            this.classNames = classNames;
        }

        @Override
        public int getItemCount() {
            return classNames.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_entry, parent, false);
            // ViewHolder is abstract, so an empty anonymous subclass serves as a holder with no
            // fields of its own.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Each entry is a simple name joined to the package, so "Gallery179662" becomes the
            // package name plus ".Gallery179662".
            final ComponentName component = new ComponentName(MivorioRecyclerActivity.this,
                    getPackageName() + "." + classNames[position]);
            CharSequence label;
            try {
                PackageManager packageManager = getPackageManager();
                // The cell text is the activity's manifest label, read through the PackageManager.
                label = packageManager.getActivityInfo(component, 0).loadLabel(packageManager);
            } catch (PackageManager.NameNotFoundException e) {
                // A name that matches no declared activity shows as its raw text, and a tap on it
                // still tries to start that component.
                label = classNames[position];
            }
            ((TextView) holder.itemView).setText(label);
            // A new listener is set on every bind, because a recycled cell must open the component
            // for its current position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An explicit component intent, so only that activity can receive it.
                    ActivityLauncher.launch(MivorioRecyclerActivity.this, new Intent().setComponent(component));
                }
            });
        }
    }
}
