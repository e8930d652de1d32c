// Cloud code. A Store ad is written only by its seller (its ACL); a buyer registers as one of
// its customers through this function, which adds the caller's id once and returns the list.
'use strict';

Parse.Cloud.define('addCustomer', async (request) => {
  if (!request.user) {
    throw new Parse.Error(Parse.Error.INVALID_SESSION_TOKEN, 'Sign in to buy.');
  }
  const ad = await new Parse.Query('Store').get(request.params.saleId, { useMasterKey: true });
  ad.addUnique('customers', request.user.id);
  await ad.save(null, { useMasterKey: true });
  return ad.get('customers');
});
