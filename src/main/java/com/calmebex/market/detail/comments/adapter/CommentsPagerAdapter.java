package com.calmebex.market.detail.comments.adapter;

// SKELETON
public class CommentsPagerAdapter {
}
