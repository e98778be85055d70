/*
 * A manual check that pushes an object holding a MapModel onto an XWork OGNL value stack, sets
 * model.page and model.pageSize from strings, and prints the model.
 */
package net.velnetix.models;

import com.opensymphony.xwork2.util.OgnlValueStack;

public class TestModel {
    private Object model = new MapModel();

    public Object getModel() {
        return model;
    }

    public void setModel(Object model) {
        this.model = model;
    }
    
    public static void main(String[] args) throws Exception {
        TestModel test = new TestModel();
        OgnlValueStack valueStack = new OgnlValueStack();
        valueStack.push(test);
        valueStack.setValue("model.page", "1");
        valueStack.setValue("model.pageSize", "1");
        // Prints only the inner map, so page and pageSize, which never enter it, do not appear in
        // the output.
        System.out.println(test.getModel());
    }
}
