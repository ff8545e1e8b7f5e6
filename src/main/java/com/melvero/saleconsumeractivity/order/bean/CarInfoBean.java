package com.melvero.saleconsumeractivity.order.bean;

/**
 * A car being entered on the add, edit, confirm and loading screens; sent as serviceInfo through
 * JsonUtils.changeArrayDateToJson. Same fields as CarInfo.
 */
public class CarInfoBean extends CarInfo {
}
