/*
 * Builds a bottom-anchored settings dialog whose spinner and buttons forward each choice straight
 * to the reading activity's ThemeController. Nothing is applied here. Every control calls a
 * controller method that saves the preference and broadcasts, and the started verse pages restyle
 * themselves in response, behind the undimmed dialog. onCreateDialog must run before onResume,
 * since onResume uses the activity reference that onCreateDialog refreshes from the host.
 */
package com.solrevan.stoico.reading;

import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.solrevan.stoico.R;

public class ThemeDialog extends DialogFragment {

    public static String EXTRA_TITLE = "title";
    public static String EXTRA_NOTE = "note";
    public static String EXTRA_COLOR = "color";
    public static String EXTRA_NOTE_ICON = "noteIcon";

    public static float ALPHA_DEACTIVATED = 0.3f;
    public static float ALPHA_ACTIVATED = 1f;

    ThemeController themer;
    ReadingActivity activity;

    /**
     * Centres a spinner row and draws its font name in that same typeface, by using the row's text
     * as the key into the controller's typefaces map.
     */
    private void SetSpinnerTextView(View view, int position) {
        TextView textView = (TextView) view;
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        textView.setTypeface(themer.typefaces.get(textView.getText()));
    }

    /**
     * themer and activity are set here, and again in onCreateDialog from the host activity, since
     * a dialog that the system rebuilds after a rotation comes through the no-argument constructor.
     */
    public static ThemeDialog newInstance(ReadingActivity activity, ThemeController themer) {
        ThemeDialog dialog = new ThemeDialog();
        dialog.activity = activity;
        dialog.themer = themer;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The host must be a ReadingActivity with its mThemeController already set, or the cast
        // throws or the lookups below fail.
        activity = (ReadingActivity) getActivity();
        themer = activity.mThemeController;

        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_theme, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        Spinner fontSpinner = v.findViewById(R.id.spinner_fonts);
        // Font names come in the map's insertion order, so positions are Sans 0, Serif 1 and
        // Monospace 2.
        String[] fonts = themer.typefaces.keySet().toArray(new String[themer.typefaces.keySet().size()]);
        // Both overrides restyle every row view, both the closed spinner and the dropdown entries,
        // since a view may be recycled from another row.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                R.layout.support_simple_spinner_dropdown_item, fonts) {
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                SetSpinnerTextView(view, position);
                return view;
            }
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                SetSpinnerTextView(view, position);
                return view;
            }
        };
        fontSpinner.setAdapter(adapter);
        // Preselects the stored typeface name, which is Serif when none is stored.
        fontSpinner.setSelection(adapter.getPosition(themer.getTypeface()));
        fontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {
                // The item is the font name string itself, which is what the controller stores and
                // later looks up in its map.
                String typeface = (String) arg0.getItemAtPosition(position);
                themer.setTypeface(typeface);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Each button makes one controller call; the controller clamps and saves before
        // broadcasting, so repeated taps at a limit leave the value unchanged.
        Button sizeDownButton = v.findViewById(R.id.btn_size_down);
        Button sizeUpButton = v.findViewById(R.id.btn_size_up);
        Button spacingDownButton = v.findViewById(R.id.btn_spacing_down);
        Button spacingUpButton = v.findViewById(R.id.btn_spacing_up);
        Button marginDownButton = v.findViewById(R.id.btn_margins_down);
        Button marginUpButton = v.findViewById(R.id.btn_margins_up);
        Button lightThemeButton = v.findViewById(R.id.btn_theme_light);
        Button darkThemeButton = v.findViewById(R.id.btn_theme_dark);
        Button sepiaThemeButton = v.findViewById(R.id.btn_theme_sepia);

        sizeDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                themer.decreaseMainTextSize();
            }
        });

        sizeUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                themer.increaseMainTextSize();
            }
        });

        spacingDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                themer.decreaseLinesSpacing();
            }
        });

        spacingUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                themer.increaseLinesSpacing();
            }
        });

        marginDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                themer.decreaseLinesMargin();
            }
        });

        marginUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                themer.increaseLinesMargin();
            }
        });

        // 0, 1 and 2 are the scheme numbers that ThemeController.changeColors maps to light, dark
        // and sepia.
        lightThemeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                themer.setColorScheme(0);
            }
        });

        darkThemeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                themer.setColorScheme(1);
            }
        });

        sepiaThemeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                themer.setColorScheme(2);
            }
        });

        // No title or buttons are set, so the inflated layout makes up the whole dialog.
        builder.setView(v);
        AlertDialog dialog = builder.create();
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The width is two thirds of the display width in pixels, e.g. 1080 px gives round(712.8)
        // = 713 px; the height wraps the content.
        int width = Math.round(size.x * 0.66f);

        window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        // With no dimming and the dialog anchored at the bottom, the verse above stays visible
        // while the settings change.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setGravity(Gravity.BOTTOM);
    }
}
