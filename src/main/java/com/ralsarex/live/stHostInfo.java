/*
 * Read-only holder of a host's profile text and counters. No method here assigns a field, so
 * outside of deserialization an instance keeps its defaults of empty strings and zeros.
 */
package com.ralsarex.live;

import java.io.Serializable;

public class stHostInfo implements Serializable {

	private String userKey = "";
	private String nickname = "";
	private String inst = "";
	private String profileImg = "";
	private int numberOfFollower = 0;
	private int numberOfBroadcast = 0;
	private int numberOfLiveCar = 0;
	private int numberOfLiveView = 0;
	private int numberOfReservation = 0;

	public String getUserKey() {
		return userKey;
	}

	public String getNickname() {
		return nickname;
	}

	public String getInst() {
		return inst;
	}

	public String getProfileImg() {
		return profileImg;
	}

	public int getNumberOfFollower() {
		return numberOfFollower;
	}

	public int getNumberOfBroadcast() {
		return numberOfBroadcast;
	}

	public int getNumberOfLiveCar() {
		return numberOfLiveCar;
	}

	public int getNumberOfLiveView() {
		return numberOfLiveView;
	}

	public int getNumberOfReservation() {
		return numberOfReservation;
	}
}
