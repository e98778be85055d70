/*
 * Builds a 2D line chart. setDataset converts its input through the inherited objToDouble into a
 * category dataset. createChart later combines that dataset with the inherited title, axis labels,
 * orientation and flags, and returns null until setDataset has stored data.
 */
package net.velnetix.util;

import java.awt.Color;
import java.awt.Font;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.labels.StandardCategoryToolTipGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.chart.urls.StandardCategoryURLGenerator;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.general.DatasetUtilities;

class LineChart extends Chart {
	private CategoryDataset dataset = null;

	public LineChart() {
		isShowPic = true;
		isTool = true;
		isURL = true;
	}

	public JFreeChart createChart() {
		if (dataset == null)
			return null;
		// isShowPic is passed as the legend flag, and isTool and isURL as the tooltip and URL
		// flags.
		JFreeChart chart = ChartFactory.createLineChart(title, dirTitle, dataTitle, dataset, vertical, isShowPic,
				isTool, isURL);
		chart.setBackgroundPaint(this.backgroundPaint);
		CategoryPlot plot = chart.getCategoryPlot();
		plot.setNoDataMessage("无数据");
		CategoryAxis domainAxis = plot.getDomainAxis();
		domainAxis.setLowerMargin(0.1f);
		domainAxis.setUpperMargin(0.1f);
		plot.setDomainAxis(domainAxis);
		ValueAxis rangeAxis = plot.getRangeAxis();
		// Pads the value axis by a quarter of the data range on each side, leaving room for the
		// item labels.
		rangeAxis.setUpperMargin(0.25f);
		rangeAxis.setLowerMargin(0.25f);
		plot.setRangeAxis(rangeAxis);
		// Replaces the factory renderer, so the generators set below apply regardless of isTool
		// and isURL.
		LineAndShapeRenderer renderer = new LineAndShapeRenderer();
		renderer.setOutlinePaint(Color.BLACK);
		renderer.setBaseOutlinePaint(Color.BLACK);
		renderer.setItemLabelGenerator(new StandardCategoryItemLabelGenerator());
		renderer.setItemURLGenerator(new StandardCategoryURLGenerator());
		renderer.setToolTipGenerator(new StandardCategoryToolTipGenerator());
		renderer.setItemLabelFont(new Font("宋体", Font.PLAIN, 12));
		renderer.setItemLabelsVisible(true);
		plot.setRenderer(renderer);
		plot.setForegroundAlpha(0.6f);
		plot.setDomainAxisLocation(AxisLocation.TOP_OR_RIGHT);
		plot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
		return chart;
	}

	public void setDataset(Object obj, String[] columnCodes) {
		double[][] data = this.objToDouble(obj, columnCodes);
		// Null or empty data leaves any earlier dataset unchanged.
		if (data == null || data.length == 0)
			return;
		// rowKeys and columnKeys must match the row and column counts of data.
		dataset = DatasetUtilities.createCategoryDataset(rowKeys, columnKeys, data);
	}
}
