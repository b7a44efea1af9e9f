/*
 * A serializable holder for a single public seq string.
 */
package com.ralsarex.model;

import java.io.Serializable;

public class NotiVo implements Serializable {

    public String seq;

}
