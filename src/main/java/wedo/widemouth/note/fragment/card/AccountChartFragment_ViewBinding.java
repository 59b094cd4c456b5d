/*
 * Binds the account chart screen's views to the fragment's fields and clears them again. The
 * constructor looks up each view by id in the inflated root and casts it to its field type. It
 * needs the full layout, because Utils.findRequiredViewAsType throws when an id is missing or the
 * view has another type. unbind nulls every field and may be called only once per binding.
 */
package wedo.widemouth.note.fragment.card;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import wedo.widemouth.lib.view.chart.charts.BarChart;
import wedo.widemouth.lib.view.chart.charts.PieChart;
import wedo.widemouth.note.R;

public class AccountChartFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled. A null value marks a binding that has already been unbound.
   */
  private AccountChartFragment target;

  public AccountChartFragment_ViewBinding(AccountChartFragment target, View source) {
    this.target = target;

    // Each string argument names the field in the error raised when the id is absent or the cast
    // fails.
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
    target.datePatternContainer = Utils.findRequiredViewAsType(source, R.id.datePatternContainer, "field 'datePatternContainer'", LinearLayoutCompat.class);
    target.payPattern = Utils.findRequiredViewAsType(source, R.id.payPattern, "field 'payPattern'", QMUIRoundButton.class);
    target.incomePattern = Utils.findRequiredViewAsType(source, R.id.incomePattern, "field 'incomePattern'", QMUIRoundButton.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.pieChart = Utils.findRequiredViewAsType(source, R.id.pieChart, "field 'pieChart'", PieChart.class);
    target.sortRecyclerView = Utils.findRequiredViewAsType(source, R.id.sortRecyclerView, "field 'sortRecyclerView'", RecyclerView.class);
    target.barChart = Utils.findRequiredViewAsType(source, R.id.barChart, "field 'barChart'", BarChart.class);
    // The two info text views use ids that differ from their field names: barChartInfo fills
    // barChartInfoTextView and pieChartInfo fills pieChartInfoTextView.
    target.barChartInfoTextView = Utils.findRequiredViewAsType(source, R.id.barChartInfo, "field 'barChartInfoTextView'", TextView.class);
    target.pieChartInfoTextView = Utils.findRequiredViewAsType(source, R.id.pieChartInfo, "field 'pieChartInfoTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    AccountChartFragment target = this.target;
    // A second unbind fails here instead of silently clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding views of a layout that no longer exists.
    target.topBar = null;
    target.datePatternContainer = null;
    target.payPattern = null;
    target.incomePattern = null;
    target.scrollView = null;
    target.pieChart = null;
    target.sortRecyclerView = null;
    target.barChart = null;
    target.barChartInfoTextView = null;
    target.pieChartInfoTextView = null;
  }
}
