/*
 * Stores a response array that starts as 11 zeros, plus a question id, a recommendation int and a
 * range String. populateSampleData fills whatever array is current with one value.
 */
package com.belnerix.morneau.data;

import java.io.Serializable;

public class RelationshipData implements Serializable  {

  private int[] response = new int[11];
  private int questionId = 0;

  private int recommendation;
  private String range;

  public int[] getResponse() {
    return response;
  }

  public void setResponse(int[] response) {
    this.response = response;
  }

  public int getQuestionId() {
    return questionId;
  }

  public void setQuestionId(int questionId) {
    this.questionId = questionId;
  }

  /**
   * Writes into the array getResponse returns, so after setResponse(arr) it overwrites the
   * caller's arr. For example, populateSampleData(3) on a new object gives eleven 3s. A null array
   * throws NullPointerException.
   */
  public void populateSampleData(int defaultValue){

    int[] array = getResponse();

    for (int i = 0; i < array.length ;i++){
      array[i] = defaultValue;
    }
  }

  public int getRecommendation() {
    return recommendation;
  }

  public void setRecommendation(int recommendation) {
    this.recommendation = recommendation;
  }

  public String getRange() {
    return range;
  }

  public void setRange(String range) {
    this.range = range;
  }
}
