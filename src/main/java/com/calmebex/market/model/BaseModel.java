/*
 * Empty base class that MerchRecModel extends; it adds no members.
 */
package com.calmebex.market.model;

public class BaseModel {

}
