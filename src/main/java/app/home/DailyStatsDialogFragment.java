/*
 * Builds a dialog of daily puzzle statistics: a difficulty spinner, five stat text views and a
 * line chart in an AlertDialog with a close button. onCreateDialog inflates the layout, stores the
 * views in public fields and sets the chart up as a fixed display; nothing in this class writes
 * values into those views. The axis formatters and the spinner listener each receive this
 * fragment, whose views and dateFormat are public fields.
 */
package app.home;

import android.app.Dialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;

import java.text.SimpleDateFormat;
import java.util.Locale;

import net.zalneza.wordfit.R;


public final class DailyStatsDialogFragment extends DialogFragment {

    public static final int DEFAULT_VALUE = 0;
    public LineChart chart;
    /**
     * The pattern is the locale's best form of a month/day skeleton, so the order and separators
     * of month and day follow the default locale rather than a fixed MM/dd.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "MM/dd"), Locale.getDefault());
    public TextView totalSolvedView;
    public TextView currentStreakView;
    public TextView bestStreakView;
    public TextView averageTimeView;
    public TextView bestTimeView;
    
    @Override
    public final Dialog onCreateDialog( Bundle savedInstanceState ) {
        AlertDialog.Builder builder = new AlertDialog.Builder( requireContext() );
        builder.setTitle( R.string.daily_stats_dialog_title );
        // Inflate the layout for this fragment
        View view = getLayoutInflater().inflate( R.layout.fragment_daily_stats, null );
        Spinner spinner = view.findViewById( R.id.spinner_difficulty );
        totalSolvedView = view.findViewById( R.id.txt_total_solved );
        bestTimeView = view.findViewById( R.id.txt_best_time );
        averageTimeView = view.findViewById( R.id.txt_average_time );
        currentStreakView = view.findViewById( R.id.txt_current_streak );
        bestStreakView = view.findViewById( R.id.txt_best_streak );
        // Configure the chart.
        chart = view.findViewById( R.id.chart );
        chart.getXAxis().setLabelCount( 2 );
        chart.getXAxis().setDrawGridLines( false );
        chart.getXAxis().setDrawAxisLine( false );
        // Granularity 1, once enabled, keeps x-axis labels at least one unit apart.
        chart.getXAxis().setGranularity( 1f );
        chart.getXAxis().setGranularityEnabled( true );
        chart.getXAxis().setTextSize( 12f );
        chart.getAxisLeft().setTextSize( 12f );
        chart.getAxisRight().setEnabled( false );
        chart.getLegend().setEnabled( false );
        Description description = new Description();
        description.setText( "" );
        chart.setDescription( description );
        // One formatter class serves both axes; its second argument, 0 for the left axis and 1 for
        // the x axis, is what tells the two instances apart.
        chart.getAxisLeft().setValueFormatter( new AxisLabelFormatter( this, 0 ) );
        chart.getXAxis().setValueFormatter( new AxisLabelFormatter( this, 1 ) );
        chart.setDoubleTapToZoomEnabled( false );
        // With touch, drag, scale and pinch all off, the chart only displays data and ignores
        // gestures.
        chart.setTouchEnabled( false );
        chart.setDragEnabled( false );
        chart.setScaleEnabled( false );
        chart.setPinchZoom( false );
        // Configure Difficulty Spinner
        String[] levels = {getString( R.string.daily_level_1 ), getString( R.string.daily_level_2 )};
        ArrayAdapter levelAdapter = new ArrayAdapter( requireContext(), android.R.layout.simple_spinner_item, levels );
        levelAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
        spinner.setAdapter( levelAdapter );
        spinner.setOnItemSelectedListener( new DailyStatsSpinnerListener( this ) );
        builder.setView( view );
        // A null listener means the close button only dismisses the dialog.
        builder.setNegativeButton( R.string.close, null );
        return builder.create();
    }
    
    public static String formatTime( int millis ) {
        // Any negative value, not just one marker value, yields a dash instead of a time.
        if( millis < 0 ) {
            return "-";
        }
        // Integer division drops the leftover milliseconds: 125999 becomes 125 seconds, which is 2
        // minutes and 5 seconds, shown as 2:05.
        int totalSeconds = millis / 1000;
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        // Locale.US keeps ASCII digits whatever the device locale, and %02d pads seconds, so 9
        // seconds reads :09.
        return String.format( Locale.US, "%d:%02d", minutes, seconds );
    }
}
