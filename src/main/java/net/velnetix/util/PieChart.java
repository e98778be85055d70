/*
 * Builds a flat pie chart. setDataset fills a pie dataset keyed by the inherited rowKeys, and
 * createChart styles it, returning null until data exists.
 */
package net.velnetix.util;

import java.awt.Font;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardPieToolTipGenerator;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;

/**
 * 饼状图
 * 
 */
class PieChart extends Chart {
	DefaultPieDataset dataset = null;

	public PieChart() {
		isShowPic = true;
		isTool = true;
		isURL = true;
	}

	public JFreeChart createChart() {
		if (dataset == null)
			return null;
		JFreeChart chart = ChartFactory.createPieChart(title, dataset, isShowPic, isTool, isURL);
		chart.setBackgroundPaint(this.backgroundPaint);
		PiePlot plot = (PiePlot) chart.getPlot();
		plot.setLabelFont(new Font("宋体", Font.PLAIN, 12));
		plot.setNoDataMessage("无数据");
		// Keeps the pie round whatever the chart's width-to-height ratio.
		plot.setCircular(true);
		plot.setLabelGap(0.01f);
		plot.setBackgroundAlpha(0.6f);
		plot.setForegroundAlpha(0.9f);
		plot.setToolTipGenerator(new StandardPieToolTipGenerator());
		return chart;
	}

	public void setDataset(Object obj, String[] columnCodes) {
		double[][] data = this.objToDouble(obj, columnCodes);
		if (data == null || data.length == 0)
			return;
		dataset = new DefaultPieDataset();
		for (int rowKey = 0; rowKey < data.length; rowKey++) {
			// setValue on an existing key replaces its value, so each slice ends up with its row's
			// last column: a row of 4, 7, 2 gives a slice of 2.
			for (int columnKey = 0; columnKey < data[rowKey].length; columnKey++) {
				dataset.setValue(rowKeys[rowKey], data[rowKey][columnKey]);
			}
		}
	}
}
