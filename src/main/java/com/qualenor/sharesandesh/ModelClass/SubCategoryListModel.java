/*
 * Holds one subcategory name, set by the constructor and read through getSubcatlist.
 */
package com.qualenor.sharesandesh.ModelClass;

public class SubCategoryListModel {

    String subcatlist;

    public SubCategoryListModel(){}

    public SubCategoryListModel(String subcatlist){
        this.subcatlist = subcatlist;
    }

    public String getSubcatlist(){
        return subcatlist;
    }
}
