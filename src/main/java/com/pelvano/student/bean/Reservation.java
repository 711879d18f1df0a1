/*
 * Pairs a reservation id with that reservation's URL. Both are strings kept exactly as set and are
 * null until assigned.
 */
package com.pelvano.student.bean;

public class Reservation {
	private String reservationId;
	private String reservationUrl;

	public String getReservationId() {
		return reservationId;
	}

	public void setReservationId(String reservationId) {
		this.reservationId = reservationId;
	}

	public String getReservationUrl() {
		return reservationUrl;
	}

	public void setReservationUrl(String reservationUrl) {
		this.reservationUrl = reservationUrl;
	}
}
