package com.wiyun.game.model;

/** An item of the platform's store; ShopItem fills the fields from the server's JSON. */
public class Product {
	protected String id;
	protected String name;
	protected String alias;
	protected String icon;
	protected String description;
	protected String dlcId;
	protected int coins;
	protected int honor;
	protected int count;
	protected int type;
}
