/*
 * Builds a three-dimensional line chart the same way as the 2D variant. setDataset turns its input
 * into a category dataset through the inherited objToDouble, and createChart styles it, returning
 * null until data has been set.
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
import org.jfree.chart.renderer.category.LineRenderer3D;
import org.jfree.chart.urls.StandardCategoryURLGenerator;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.general.DatasetUtilities;

/**
 * 三维折线图
 * 
 */
class LineChart3D extends Chart {

	private CategoryDataset dataset = null;

	public LineChart3D() {
		isShowPic = true;
		isTool = true;
		isURL = true;
	}

	public JFreeChart createChart() {
		if (dataset == null)
			return null;
		// vertical is passed as the plot orientation and isShowPic as the legend flag.
		JFreeChart chart = ChartFactory.createLineChart3D(title, dirTitle, dataTitle, dataset, vertical, isShowPic,
				isTool, isURL);
		chart.setBackgroundPaint(this.backgroundPaint);
		CategoryPlot plot = chart.getCategoryPlot();
		plot.setNoDataMessage("无数据");
		CategoryAxis domainAxis = plot.getDomainAxis();
		// Leaves 10% of the axis length empty before the first category and after the last.
		domainAxis.setLowerMargin(0.1f);
		domainAxis.setUpperMargin(0.1f);
		plot.setDomainAxis(domainAxis);
		ValueAxis rangeAxis = plot.getRangeAxis();
		rangeAxis.setUpperMargin(0.25f);
		rangeAxis.setLowerMargin(0.25f);
		plot.setRangeAxis(rangeAxis);

		// Draws each series as a line with depth and replaces the factory renderer, so tooltips
		// and URLs are on whatever isTool and isURL hold.
		LineRenderer3D renderer = new LineRenderer3D();// ----------折线图表的关键语句-----------
		renderer.setOutlinePaint(Color.BLACK);
		renderer.setBaseOutlinePaint(Color.BLACK);
		renderer.setItemLabelGenerator(new StandardCategoryItemLabelGenerator());
		renderer.setItemURLGenerator(new StandardCategoryURLGenerator());
		renderer.setToolTipGenerator(new StandardCategoryToolTipGenerator());
		renderer.setItemLabelFont(new Font("宋体", Font.PLAIN, 12));
		renderer.setItemLabelsVisible(true);
		plot.setRenderer(renderer);

		plot.setForegroundAlpha(0.6f);
		// Puts the category axis at the top of a vertical plot and keeps the values on the left.
		plot.setDomainAxisLocation(AxisLocation.TOP_OR_RIGHT);
		plot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
		return chart;
	}

	public void setDataset(Object obj, String[] columnCodes) {
		double[][] data = this.objToDouble(obj, columnCodes);
		// Returning here keeps the previous dataset, if any.
		if (data == null || data.length == 0)
			return;
		this.dataset = DatasetUtilities.createCategoryDataset(rowKeys, columnKeys, data);
	}
}
