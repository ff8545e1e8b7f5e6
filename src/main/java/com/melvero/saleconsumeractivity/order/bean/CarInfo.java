package com.melvero.saleconsumeractivity.order.bean;

import java.io.Serializable;

/**
 * One car of an order: plate, loaded amount in kg, unit price in fen per ton and the driver's
 * phone, all as text. Responses carry these in serviceInfo.
 */
public class CarInfo implements Serializable {

    private String car;
    private String num;
    private String price;
    private String phone;

    public String getCar() {
        return car;
    }

    public String getNum() {
        return num;
    }

    public String getPrice() {
        return price;
    }

    public String getPhone() {
        return phone;
    }

    public void setCar(String car) {
        this.car = car;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
