/*
 * Holds one main-category name, set by the constructor and read through getCatlist.
 */
package com.qualenor.sharesandesh.ModelClass;

public class MainCategoryListModel {

    String catlist;

    public MainCategoryListModel(){}

    public MainCategoryListModel(String catlist){
        this.catlist = catlist;
    }

    public String getCatlist(){
        return catlist;
    }
}
