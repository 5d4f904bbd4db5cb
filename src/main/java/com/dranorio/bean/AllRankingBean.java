package com.dranorio.bean;

// Placeholder row type: PkPersonalActivity declares a list of it but reads no member.
public class AllRankingBean {
}
