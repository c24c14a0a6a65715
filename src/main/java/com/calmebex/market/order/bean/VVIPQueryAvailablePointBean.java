/*
 * Serializable holder for a single int, availablePoint, which reads 0 until the setter runs.
 */
package com.calmebex.market.order.bean;

import java.io.Serializable;

public class VVIPQueryAvailablePointBean implements Serializable {

  private static final long serialVersionUID = -5148130591747418179L;
  private int availablePoint;

  public int getAvailablePoint() {
    return availablePoint;
  }

  public void setAvailablePoint(int availablePoint) {
    this.availablePoint = availablePoint;
  }

}
