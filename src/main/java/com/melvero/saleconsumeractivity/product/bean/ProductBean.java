/*
 * Top-level content of the product list reply: the company list, the grade and level string
 * arrays, a count kept as text, and the page of product rows. Gson fills each field from the JSON
 * key with the same name, so renaming a field changes which key it reads.
 */
package com.melvero.saleconsumeractivity.product.bean;

import java.io.Serializable;
import java.util.List;

public class ProductBean implements Serializable{
    private List<CompanyBean> companys;
    private String[] grades;
    private String[] levels;
    /**
     * Held as a String, so callers must parse it themselves before doing arithmetic with it.
     */
    private String count;
    private List<ProductInnerBean> list;
    public List<CompanyBean> getCompanys()
    {
        return companys;
    }
    public String[] getGrades()
    {
        return grades;
    }
    public String[] getLevels()
    {
        return levels;
    }
    public void setCompanys(List<CompanyBean> companys)
    {
        this.companys = companys;
    }
    public void setGrades(String[] grades)
    {
        this.grades = grades;
    }
    public void setLevels(String[] levels)
    {
        this.levels = levels;
    }
    public String getCount()
    {
        return count;
    }
    public List<ProductInnerBean> getList()
    {
        return list;
    }
    public void setCount(String count)
    {
        this.count = count;
    }
    public void setList(List<ProductInnerBean> list)
    {
        this.list = list;
    }
}
