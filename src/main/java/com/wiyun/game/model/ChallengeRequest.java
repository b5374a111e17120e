package com.wiyun.game.model;

/** A challenge the player chose to play, handed to WiGameClient.wyPlayChallenge. */
public class ChallengeRequest {
}
