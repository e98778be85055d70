/*
 * Builds a time series chart with one series per row key. Each row's values go on consecutive
 * days, months or years, starting from the inherited timeDay, timeMonth and timeYear.
 */
package net.velnetix.util;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.time.Day;
import org.jfree.data.time.Month;
import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.time.Year;

/**
 * 时间序列
 * 
 */
class TimeSeriesChart extends Chart {
	TimeSeriesCollection dataset = null;

	public TimeSeriesChart() {
		isShowPic = true;
		isTool = true;
		isURL = true;
	}

	public JFreeChart createChart() {
		if (dataset == null)
			return null;
		JFreeChart chart = ChartFactory.createTimeSeriesChart(title, dirTitle, dataTitle, dataset, isShowPic, isTool,
				isURL);
		chart.setBackgroundPaint(this.backgroundPaint);
		XYPlot plot = chart.getXYPlot();
		plot.setNoDataMessage("无数据");
		plot.setForegroundAlpha(0.8F);
		return chart;
	}

	public void setDataset(Object obj, String[] columnCodes) {
		double[][] data = this.objToDouble(obj, columnCodes);
		if (data == null || data.length == 0)
			return;
		dataset = new TimeSeriesCollection();
		// Loops over rowKeys, so data needs at least as many rows, and each key must be a String.
		for (int xx = 0; xx < rowKeys.length; xx++) {
			TimeSeries ca = new TimeSeries((String) rowKeys[xx]);
			RegularTimePeriod period = null;
			for (int i = 0; i < data[xx].length; i++) {
				// timeDay takes precedence over timeMonth, which takes precedence over timeYear;
				// if all are zero or less, the series stays empty.
				if (timeDay > 0) {
					period = (i == 0) ? new Day(timeDay, timeMonth, timeYear) : period.next();
					ca.add(period, data[xx][i]);
				} else if (timeMonth > 0) {
					// Month.next() rolls over the year, so a start in month 12 puts the second
					// value in month 1.
					period = (i == 0) ? new Month(timeMonth, timeYear) : period.next();
					ca.add(period, data[xx][i]);
				} else if (timeYear > 0) {
					ca.add(new Year(timeYear + i), data[xx][i]);
				}
			}
			dataset.addSeries(ca);
		}
	}
}
