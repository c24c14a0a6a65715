/*
 * Empty base class that RecommendSourceImpl extends; it declares no members.
 */
package com.calmebex.market.common.recommend;

public class RecommendBase {
}
