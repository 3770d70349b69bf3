/*
 * Declares no fields or methods, so an instance carries only its type.
 */
package com.yf.yfstock.bean;

import java.io.Serializable;

public class MyCombinationBean implements Serializable{

}
