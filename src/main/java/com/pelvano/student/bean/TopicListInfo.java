/*
 * Holds one question: its id and title, a dimension id, factors and learning stages as text,
 * creation and update times, a question number, and four answer texts, each paired with an int
 * score. Answer N goes with scoreN only through the shared suffix from 1 to 4, so a caller that
 * totals a result must pick the scoreN that matches the chosen answerN itself. All int fields read
 * 0 until they are set.
 */
package com.pelvano.student.bean;

public class TopicListInfo {
	private String id;
	private String title;
	private String dimensionFid;
	private String factors;
	private String learningStages;
	private String createdOn;
	private String lastUpdatedOn;
	/**
	 * The question number is an int, so an unset value reads 0 and can't be told apart from a real
	 * 0.
	 */
	private int questionNumber;
	private String answer1;
	private String answer2;
	private String answer3;
	private String answer4;
	/**
	 * Example: if answer3 is chosen and setScore3(5) was called, that choice is worth 5, while a
	 * score that was never set reads 0.
	 */
	private int score1;
	private int score2;
	private int score3;
	private int score4;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDimensionFid() {
		return dimensionFid;
	}

	public void setDimensionFid(String dimensionFid) {
		this.dimensionFid = dimensionFid;
	}

	public void setFactors(String factors) {
		this.factors = factors;
	}

	public void setLearningStages(String learningStages) {
		this.learningStages = learningStages;
	}

	public void setCreatedOn(String createdOn) {
		this.createdOn = createdOn;
	}

	public void setLastUpdatedOn(String lastUpdatedOn) {
		this.lastUpdatedOn = lastUpdatedOn;
	}

	public int getQuestionNumber() {
		return questionNumber;
	}

	public void setQuestionNumber(int questionNumber) {
		this.questionNumber = questionNumber;
	}

	public String getAnswer1() {
		return answer1;
	}

	public void setAnswer1(String answer1) {
		this.answer1 = answer1;
	}

	public String getAnswer2() {
		return answer2;
	}

	public void setAnswer2(String answer2) {
		this.answer2 = answer2;
	}

	public String getAnswer3() {
		return answer3;
	}

	public void setAnswer3(String answer3) {
		this.answer3 = answer3;
	}

	public String getAnswer4() {
		return answer4;
	}

	public void setAnswer4(String answer4) {
		this.answer4 = answer4;
	}

	public int getScore1() {
		return score1;
	}

	public void setScore1(int score1) {
		this.score1 = score1;
	}

	public int getScore2() {
		return score2;
	}

	public void setScore2(int score2) {
		this.score2 = score2;
	}

	public int getScore3() {
		return score3;
	}

	public void setScore3(int score3) {
		this.score3 = score3;
	}

	public int getScore4() {
		return score4;
	}

	public void setScore4(int score4) {
		this.score4 = score4;
	}
}
