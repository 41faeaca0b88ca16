package com.valrevia.entity;

/**
 * 钱包信息, 缓存为 "walletInfo"
 */
public class WalletInfo {
    private String amount;
    private String balance;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
