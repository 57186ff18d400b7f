package cn.velvinor.recharge;

// Empty marker class.
class ChannelListAdapterAccess {
}
