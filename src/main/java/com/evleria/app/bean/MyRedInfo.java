package com.evleria.app.bean;

import java.io.Serializable;

//我的红包信息
public class MyRedInfo implements Serializable{
}
