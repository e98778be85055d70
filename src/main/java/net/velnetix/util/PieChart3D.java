/*
 * Builds a three-dimensional pie chart with one slice per row key, filled by setDataset.
 * createChart adds labels, outlines, tooltips and links to that data, and returns null until data
 * exists.
 */
package net.velnetix.util;

import java.awt.Color;
import java.awt.Font;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardPieToolTipGenerator;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.urls.StandardPieURLGenerator;
import org.jfree.data.general.DefaultPieDataset;

/**
 * 三维饼状图
 * 
 */
class PieChart3D extends Chart {
	DefaultPieDataset dataset = null;

	public PieChart3D() {
		isShowPic = true;
		isTool = true;
		isURL = true;
	}

	public JFreeChart createChart() {
		if (dataset == null)
			return null;
		JFreeChart chart = ChartFactory.createPieChart3D(title, dataset, isShowPic, isTool, isURL);
		chart.setBackgroundPaint(this.backgroundPaint);
		PiePlot plot = (PiePlot) chart.getPlot();
		plot.setLabelFont(new Font("宋体", Font.PLAIN, 12));
		plot.setNoDataMessage("无数据");
		plot.setCircular(true);
		plot.setLabelGap(0.01f);
		plot.setBackgroundAlpha(0.6f);
		// Links each section to barview.jsp, with the section key added as a query parameter.
		plot.setURLGenerator(new StandardPieURLGenerator("barview.jsp"));
		plot.setToolTipGenerator(new StandardPieToolTipGenerator());
		// 0.9 leaves the slices slightly transparent.
		plot.setForegroundAlpha(0.9f);
		plot.setLabelOutlinePaint(Color.BLACK);
		plot.setBaseSectionOutlinePaint(Color.BLACK);

		plot.setToolTipGenerator(new StandardPieToolTipGenerator());
		return chart;
	}

	public void setDataset(Object obj, String[] columnCodes) {
		double[][] data = this.objToDouble(obj, columnCodes);
		// Null or empty data keeps any earlier dataset.
		if (data == null || data.length == 0)
			return;
		dataset = new DefaultPieDataset();
		for (int rowKey = 0; rowKey < data.length; rowKey++) {
			for (int columnKey = 0; columnKey < data[rowKey].length; columnKey++) {
				// A repeated key overwrites its value, so only the last column of each row
				// survives as that slice.
				dataset.setValue(rowKeys[rowKey], data[rowKey][columnKey]);
			}
		}
	}
}
