/*
 * Builds a flat bar chart from a category dataset that setDataset fills, using the row and column
 * keys held by the base class. setDataset must run after the keys are built, because it pairs them
 * with the numeric rows. createChart then styles the axes and a renderer, and it returns null
 * until a dataset exists. The constructor turns on the three display flags that createChart passes
 * to the chart factory.
 */
package net.velnetix.util;

import java.awt.Color;
import java.awt.Font;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.labels.StandardCategoryToolTipGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.urls.StandardCategoryURLGenerator;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.general.DatasetUtilities;

class BarChart extends Chart {
    //私有数据源对象
    private CategoryDataset dataset = null;

    /**
     *缺省构造器
     */
    public BarChart() {
        // These override the false defaults in Chart, and createBarChart takes them as its legend,
        // tooltip and URL flags.
        isShowPic = true;
        isTool = true;
        isURL = true;
    }

    /**
     *创建一个图形对象
     *@return jchart
     */
    public JFreeChart createChart() {
        if (dataset == null)
            return null;
        JFreeChart chart = ChartFactory.createBarChart(title, dirTitle,
                                                       dataTitle, dataset,
                                                       vertical, isShowPic,
                                                       isTool, isURL);
        chart.setBackgroundPaint(backgroundPaint);

        CategoryPlot plot = chart.getCategoryPlot();
        plot.setNoDataMessage("无数据");

        CategoryAxis domainAxis = plot.getDomainAxis();
        domainAxis.setLowerMargin(0.1f); // 设置距离图片左端距离
        domainAxis.setUpperMargin(0.1f); // 设置距离图片右端距离
        plot.setDomainAxis(domainAxis);

        ValueAxis rangeAxis = plot.getRangeAxis();
        // A quarter of the value range is added as padding above and below the data, and integer
        // tick units keep the axis ticks at whole numbers.
        rangeAxis.setUpperMargin(0.25);
        rangeAxis.setLowerMargin(0.25);
        rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        plot.setRangeAxis(rangeAxis);

        BarRenderer renderer = new BarRenderer();
        renderer.setBaseOutlinePaint(Color.BLACK);
        // The outline loop covers the larger of the row and column key counts, or five when there
        // are no row keys. For example, 3 row keys and 7 column keys give 7 series, while no row
        // keys and 2 column keys still give 5.
        int i = 5;
        if (getRowKeys() != null)
            i = getRowKeys().length;
        if (getColumnKeys() != null)
            i = i > getColumnKeys().length ? i : getColumnKeys().length;
        //遍历所有柱,给它们描上黑色的外边框。
        for (int j = 0; j < i; j++) {
            renderer.setSeriesOutlinePaint(j, Color.BLACK);
        }
        renderer.setItemMargin(0.1f);
        renderer.setItemLabelGenerator(new StandardCategoryItemLabelGenerator());
        renderer.setItemURLGenerator(new StandardCategoryURLGenerator());
        renderer.setToolTipGenerator(new StandardCategoryToolTipGenerator());
        renderer.setItemLabelFont(new Font("宋体", 0, 12));
        renderer.setItemLabelsVisible(true);
        plot.setRenderer(renderer);
        plot.setForegroundAlpha(0.6f);
        plot.setDomainAxisLocation(AxisLocation.TOP_OR_RIGHT);
        plot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);

        return chart;
    }

    public void setDataset(Object obj, String[] columnCodes) {
        double[][] data = this.objToDouble(obj, columnCodes);
        if (data == null || data.length == 0)
            return;
        dataset = DatasetUtilities.createCategoryDataset(rowKeys, columnKeys, data);
    }
}
