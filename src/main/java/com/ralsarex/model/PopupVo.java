package com.ralsarex.model;

import java.io.Serializable;

/**
 * Both fields are public and unchecked, so either may be null.
 */
public class PopupVo implements Serializable {

    public String link;  //  "popup link"
    public String imgurl;  //  "popup image url"

}
